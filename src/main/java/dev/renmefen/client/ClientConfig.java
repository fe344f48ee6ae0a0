/*
 * Defines the client config spec once in the static block: a visuals section with hint and eclipse
 * toggles, eclipse strength and decoration quality, and an audio section with volume, read through
 * the static handles.
 */
package dev.renmefen.client;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ClientConfig {
    public static final ForgeConfigSpec SPEC; public static final ForgeConfigSpec.BooleanValue LOCAL_ECLIPSE, COMBAT_HINTS;
    public static final ForgeConfigSpec.DoubleValue ECLIPSE_STRENGTH, SOUND_VOLUME; public static final ForgeConfigSpec.IntValue DECORATION_QUALITY;
    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.comment("客户端设置；关闭装饰不会隐藏攻击预警。").push("visuals");
        COMBAT_HINTS = b.comment("显示轮印蓄力条、瞄准节点状态和攻击封印时的简短提示；不影响必要危险几何。").define("combatHints", true);
        LOCAL_ECLIPSE = b.comment("启用附近日蚀的轻微局部雾色变化。").define("localEclipse", true);
        // Strength ranges 0 to 1 (default .35), and quality 0 to 2 (default 2).
        ECLIPSE_STRENGTH = b.comment("局部日蚀强度；不改变时间、天气、雾距离。").defineInRange("eclipseStrength", .35, 0, 1);
        DECORATION_QUALITY = b.comment("装饰品质 0关闭、1低、2标准；必要几何预警始终绘制。").defineInRange("decorationQuality", 2, 0, 2);
        // pop closes visuals before audio is pushed, and the last pop comes before build.
        b.pop().push("audio"); SOUND_VOLUME = b.comment("本模组音效音量，仍遵守游戏音量与距离衰减。").defineInRange("volume", .8, 0, 1); b.pop(); SPEC = b.build();
    }
    private ClientConfig() {}
}
