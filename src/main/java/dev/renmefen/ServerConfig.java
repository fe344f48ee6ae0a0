/*
 * Builds the server config spec once in a static initializer and exposes each entry as a static
 * handle that other code reads. Entries in the "encounter" section cover boss and node health,
 * extra health per player, player and encounter caps, retreat time, three summon-time keys, and a
 * damage and recovery pair for each of six attacks; the "sigil" section holds damage, cooldown,
 * glowstone cost and a PvP switch. Every numeric entry is bounded by the min and max given to
 * defineInRange.
 */
package dev.renmefen;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ServerConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.DoubleValue CORE_HEALTH;
    public static final ForgeConfigSpec.DoubleValue NODE_HEALTH;
    public static final ForgeConfigSpec.DoubleValue MULTIPLAYER_SCALE;
    public static final ForgeConfigSpec.DoubleValue SIGIL_DAMAGE;
    public static final ForgeConfigSpec.IntValue MAX_PLAYERS;
    public static final ForgeConfigSpec.IntValue MAX_ENCOUNTERS;
    public static final ForgeConfigSpec.IntValue RETREAT_TICKS;
    public static final ForgeConfigSpec.IntValue START_TIME;
    public static final ForgeConfigSpec.IntValue END_TIME;
    public static final ForgeConfigSpec.IntValue SIGIL_COOLDOWN;
    public static final ForgeConfigSpec.IntValue SIGIL_COST;
    public static final ForgeConfigSpec.BooleanValue REQUIRE_DAY;
    public static final ForgeConfigSpec.BooleanValue PVP;
    /**
     * Both arrays have six slots, indexed in the order of the attack names listed further down.
     */
    public static final ForgeConfigSpec.IntValue[] COOLDOWN = new ForgeConfigSpec.IntValue[6];
    public static final ForgeConfigSpec.DoubleValue[] DAMAGE = new ForgeConfigSpec.DoubleValue[6];

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Every entry until the matching pop is stored under the "encounter" section of the config
        // file.
        b.push("encounter");
        CORE_HEALTH = b.defineInRange("coreHealth", 600.0D, 1.0D, 1_000_000.0D);
        NODE_HEALTH = b.defineInRange("nodeHealth", 60.0D, 1.0D, 100_000.0D);
        MULTIPLAYER_SCALE = b.defineInRange("additionalPlayerHealth", 0.45D, 0.0D, 10.0D);
        MAX_PLAYERS = b.defineInRange("scalingPlayerCap", 4, 1, 64);
        MAX_ENCOUNTERS = b.defineInRange("maxEncountersPerDimension", 4, 1, 64);
        RETREAT_TICKS = b.defineInRange("retreatTicks", 600, 60, 72000);
        // These three keys stay in the config file; their own comments state that summoning no
        // longer depends on them.
        REQUIRE_DAY = b.comment("旧配置兼容项，召唤不再受时间限制。Legacy compatibility only; ignored.")
                .define("requireDaylight", false);
        START_TIME = b.comment("旧配置兼容项；不再限制召唤时段。").defineInRange("summonStartTick", 1000, 0, 23999);
        END_TIME = b.defineInRange("summonEndTick", 11000, 0, 23999);
        String[] names = {"coronaSweep", "starVolley", "ringFall", "twinShear", "sunDive", "eclipseContraction"};
        double[] values = {8.0D, 4.0D, 10.0D, 10.0D, 8.0D, 12.0D};
        // For each attack i, it defines names[i] + "Damage" with values[i] and names[i] +
        // "RecoveryTicks"; for example i = 0 gives coronaSweepDamage 8.0 with 30 recovery ticks,
        // and i = 2 gives ringFallDamage 10.0 with 40.
        for (int i = 0; i < 6; i++) {
            DAMAGE[i] = b.defineInRange(names[i] + "Damage", values[i], 0.0D, 1000.0D);
            // The comment text attaches only to the next define, so it lands on each recovery
            // entry and not on the damage one.
            COOLDOWN[i] = b.comment("技能结束后的休整tick；不会推迟核心强制近战窗口。")
                    .defineInRange(names[i] + "RecoveryTicks", i == 0 ? 30 : 40, 1, 1200);
        }
        // Popping before the next push keeps "sigil" a top-level section instead of nesting it
        // under "encounter".
        b.pop();
        b.push("sigil");
        SIGIL_DAMAGE = b.defineInRange("damage", 10.0D, 0.0D, 1000.0D);
        SIGIL_COOLDOWN = b.defineInRange("cooldownTicks", 240, 1, 72000);
        // A cost of 0 is within range, so the sigil can be configured to need no glowstone.
        SIGIL_COST = b.defineInRange("glowstoneCost", 1, 0, 64);
        PVP = b.define("allowPvp", false);
        b.pop();
        SPEC = b.build();
    }

    private ServerConfig() {}
}
