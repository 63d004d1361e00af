// Stand-in for Minecraft's Explosion: hurts and pushes living entities in range, less with distance; blocks stay as they are.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final double x, y, z;
    private final float radius;
    private final ParticleOptions smallParticles;
    private final ParticleOptions largeParticles;
    private final Holder<SoundEvent> sound;
    private final Map<Player, Vec3> hitPlayers = new HashMap<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
                     double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction,
                     ParticleOptions smallParticles, ParticleOptions largeParticles, Holder<SoundEvent> sound) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(source, source);
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.smallParticles = smallParticles;
        this.largeParticles = largeParticles;
        this.sound = sound;
    }

    /**
     * Hurts and pushes away every living entity but the source within twice the radius; a player's push is
     * only recorded, as its own client moves it. Only the KEEP interaction is modelled, so no block changes.
     */
    public void explode() {
        double reach = radius * 2.0;
        Vec3 center = new Vec3(x, y, z);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(reach), e -> e != source)) {
            double dist = e.position().distanceTo(center) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            e.hurt(damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = e.position().subtract(center).normalize().scale(impact);
            if (e instanceof Player player) hitPlayers.put(player, push);
            else e.setDeltaMovement(e.getDeltaMovement().add(push));
        }
    }

    public Map<Player, Vec3> getHitPlayers() { return hitPlayers; }

    /** The sound and particles are a client level's; a server level draws nothing. */
    public void finalizeExplosion(boolean spawnParticles) {
        if (!level.isClientSide) return;
        level.playSound(null, x, y, z, sound.value(), SoundSource.BLOCKS, 4.0F, 1.0F);
        if (spawnParticles) level.addParticle(radius >= 2.0F ? largeParticles : smallParticles, x, y, z, 1.0, 0, 0);
    }

    public enum BlockInteraction { KEEP }
}
