// Stand-in for Minecraft: a player, with inventory, abilities, item cooldowns and messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = EntityType.vanilla("player", EntityType.Builder.<Player>of((t, l) -> new net.minecraft.server.level.ServerPlayer(l.getServer(), (ServerLevel) l, java.util.UUID.randomUUID(), "Other"), MobCategory.MISC).sized(.6F, 1.8F).eyeHeight(1.62F));
    private final String name;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns(() -> level().getGameTime());
    private ItemStack offhand = ItemStack.EMPTY;
    protected GameType gameMode = GameType.SURVIVAL;
    public int totalExperience;
    /** Chat lines and overlay messages this player was shown, oldest first. */
    public final List<Component> chat = new ArrayList<>(), overlay = new ArrayList<>();

    protected Player(Level level, java.util.UUID uuid, String name) {
        super(TYPE, level);
        setUUID(uuid);
        this.name = name;
    }
    @Override protected AttributeSupplier createAttributes() { return createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1).build(); }
    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    @Override public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }
    @Override public ItemStack getOffhandItem() { return offhand; }
    public void setOffhandItem(ItemStack stack) { offhand = stack; }
    public boolean addItem(ItemStack stack) { return inventory.add(stack); }
    public GameType gameMode() { return gameMode; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    /**
     * Ignores the gamerules that Minecraft's check applies to drowning, fall, fire and freeze
     * damage.
     */
    @Override protected boolean isInvulnerableTo(DamageSource source) { return (abilities.invulnerable || isSpectator()) && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY); }
    @Override public boolean isPickable() { return !isSpectator() && super.isPickable(); }
    /** Players on one team may not hurt each other. */
    public boolean canHarmPlayer(Player other) { return !isAlliedTo(other); }
    /**
     * Only adds to the total, whereas Minecraft also updates the level, the progress bar and the
     * score.
     */
    public void giveExperiencePoints(int points) { totalExperience += points; }
    public void sendOverlayMessage(Component message) { overlay.add(message); }
    public void sendSystemMessage(Component message) { chat.add(message); }
    /**
     * Only counts up, while Minecraft removes the dead body once the count reaches 20.
     */
    @Override protected void tickDeath() { deathTime++; }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return super.hurtServer(level, source, amount); }
    @Override protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("XpTotal", totalExperience);
        output.putString("GameMode", gameMode.name());
        output.putInt("SelectedItemSlot", inventory.getSelectedSlot());
        net.minecraft.nbt.ListTag items = new net.minecraft.nbt.ListTag();
        for (int i = 0; i < Inventory.SIZE; i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) continue;
            net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
            tag.putInt("Slot", i);
            tag.putString("id", String.valueOf(ForgeRegistries.ITEMS.getKey(stack.getItem())));
            tag.putInt("count", stack.getCount());
            items.add(tag);
        }
        output.tag().put("Inventory", items);
    }
    @Override protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        totalExperience = input.getIntOr("XpTotal", 0);
        inventory.setSelectedSlot(input.getIntOr("SelectedItemSlot", 0));
        net.minecraft.nbt.ListTag items = input.tag().getListOrEmpty("Inventory");
        for (int i = 0; i < items.size(); i++) {
            net.minecraft.nbt.CompoundTag tag = items.getCompoundOrEmpty(i);
            var item = ForgeRegistries.ITEMS.getValue(net.minecraft.resources.Identifier.parse(tag.getStringOr("id", "air")));
            if (item != null) inventory.setItem(tag.getIntOr("Slot", 0), new ItemStack(item, tag.getIntOr("count", 1)));
        }
    }
}
