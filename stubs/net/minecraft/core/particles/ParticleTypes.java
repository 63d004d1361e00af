// Stand-in for Minecraft's particle list: the particles the mod spawns.
package net.minecraft.core.particles;

/**
 * Unlike the game, none is registered anywhere.
 */
public final class ParticleTypes {
    public static final ParticleOptions EXPLOSION = new ParticleOptions("minecraft:explosion");
    public static final ParticleOptions EXPLOSION_EMITTER = new ParticleOptions("minecraft:explosion_emitter");
    public static final ParticleOptions LAVA = new ParticleOptions("minecraft:lava");
    public static final ParticleOptions CRIT = new ParticleOptions("minecraft:crit");

    private ParticleTypes() {}
}
