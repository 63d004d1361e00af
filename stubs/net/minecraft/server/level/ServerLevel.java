// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server) {
        super(false, server.registryAccess());
    }

    public List<ServerPlayer> players() {
        return getAllEntities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    /**
     * Adds count particles to this level, passing the spread as their velocity and ignoring speed,
     * and returns count; the game sends them to nearby players and returns how many received them.
     */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (int i = 0; i < count; i++) addParticle(particle, x, y, z, dx, dy, dz);
        return count;
    }

    /**
     * Explodes, then, as the game's explode packet does, the connected client within 64 blocks shows the
     * explosion in its own level and adds the push its player got to that player's motion.
     */
    @Override
    public Explosion explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, double x, double y, double z,
                             float radius, boolean fire, ExplosionInteraction interaction, ParticleOptions smallParticles,
                             ParticleOptions largeParticles, Holder<SoundEvent> sound) {
        Explosion explosion = super.explode(source, damageSource, calculator, x, y, z, radius, fire, interaction, smallParticles, largeParticles, sound);
        Minecraft mc = Minecraft.getInstance();
        for (ServerPlayer player : players()) {
            if (mc == null || mc.player == null || mc.player.getId() != player.getId() || player.position().distanceToSqr(new Vec3(x, y, z)) >= 4096) continue;
            mc.log.add(String.format("received explosion at (%.1f, %.1f, %.1f)", x, y, z));
            new Explosion(mc.level, null, null, null, x, y, z, radius, fire, Explosion.BlockInteraction.KEEP, smallParticles, largeParticles, sound)
                    .finalizeExplosion(true);
            mc.player.setDeltaMovement(mc.player.getDeltaMovement().add(explosion.getHitPlayers().getOrDefault(player, Vec3.ZERO)));
        }
        return explosion;
    }
}
