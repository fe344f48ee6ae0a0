// Stand-in for Minecraft: an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        item = stack;
    }
    public ItemStack getItem() { return item; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    /**
     * Only counts the pickup delay down, whereas Minecraft's item also moves, merges with nearby
     * stacks and despawns.
     */
    @Override public void tick() { super.tick(); if (pickupDelay > 0) pickupDelay--; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    /**
     * Never takes damage here, unlike Minecraft, where fire or explosions use up the item's health
     * and remove it.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override protected void addAdditionalSaveData(ValueOutput output) {
        output.putString("Item", String.valueOf(ForgeRegistries.ITEMS.getKey(item.getItem())));
        output.putInt("Count", item.getCount());
        output.putInt("PickupDelay", pickupDelay);
    }
    @Override protected void readAdditionalSaveData(ValueInput input) {
        Item type = ForgeRegistries.ITEMS.getValue(net.minecraft.resources.Identifier.parse(input.getStringOr("Item", "air")));
        item = type == null ? ItemStack.EMPTY : new ItemStack(type, input.getIntOr("Count", 1));
        pickupDelay = input.getIntOr("PickupDelay", 0);
    }
}
