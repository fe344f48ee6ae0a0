// Stand-in for Minecraft: the particles the mod names.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod"), CRIT = new SimpleParticleType("crit"),
            POOF = new SimpleParticleType("poof");

    private ParticleTypes() {}
}
