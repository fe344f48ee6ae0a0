// Stand-in for Minecraft: a player's 36 item slots and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(SIZE, ItemStack.EMPTY));
    private int selected;

    /**
     * Counts only the 36 main slots here, while Minecraft's size also includes the armor and
     * offhand slots.
     */
    public int getContainerSize() { return SIZE; }
    public ItemStack getItem(int slot) { return items.get(slot).isEmpty() ? ItemStack.EMPTY : items.get(slot); }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { selected = slot; }
    public ItemStack getSelectedItem() { return getItem(selected); }
    public int countItem(Item item) {
        int count = 0;
        for (ItemStack s : items) if (s.is(item)) count += s.getCount();
        return count;
    }
    /** Merges into stacks of the same item first, then fills empty slots; false if some is left over. */
    public boolean add(ItemStack stack) {
        for (ItemStack s : items) {
            if (stack.isEmpty()) return true;
            if (s.is(stack.getItem()) && s.getCount() < s.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(moved); stack.shrink(moved);
            }
        }
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(i, stack.copyWithCount(moved)); stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
    public void replaceWith(Inventory other) {
        for (int i = 0; i < SIZE; i++) items.set(i, other.items.get(i));
        selected = other.selected;
    }
}
