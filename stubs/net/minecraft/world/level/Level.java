// Stand-in for Minecraft's Level: entities, solid blocks, ray clipping, and a log of sounds and particles.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public final boolean isClientSide;
    /** Sounds played and particles spawned, in order, for the stand-in game to report. */
    public final List<String> log = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;

    protected Level(boolean isClientSide, RegistryAccess registryAccess) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        this.damageSources = new DamageSources(registryAccess);
    }

    public boolean isClientSide() { return isClientSide; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public DamageSources damageSources() { return damageSources; }

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public List<Entity> getAllEntities() { return List.copyOf(entities); }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(area) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public void tickEntities() {
        for (Entity e : getAllEntities()) if (!e.isRemoved()) e.tick();
    }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        return true;
    }

    /** Walks the ray in small steps and stops at the first solid block. */
    public HitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 path = context.getTo().subtract(from);
        // Sampling every 0.05 blocks can step over a corner the game's exact traversal would hit,
        // any non-air block counts as solid even without a collision shape, and the result carries
        // no hit position or face.
        int steps = Math.max(1, (int) Math.ceil(path.length() / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(path.scale((double) i / steps));
            if (!getBlockState(BlockPos.containing(p.x, p.y, p.z)).isAir()) return new HitResult(HitResult.Type.BLOCK);
        }
        return new HitResult(HitResult.Type.MISS);
    }

    /**
     * Only logs the sound, where the game plays it or sends it to nearby players; the player to
     * skip, the source, volume and pitch are ignored.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        log.add(String.format("sound %s at (%.1f, %.1f, %.1f)", sound.location(), x, y, z));
    }

    /**
     * Logs on either side, while the game's server level draws nothing from this call; the
     * velocity is ignored.
     */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        log.add(String.format("particle %s at (%.1f, %.1f, %.1f)", particle.name(), x, y, z));
    }

    /** Explodes here and shows it; only NONE, which keeps every block, is modelled. */
    public Explosion explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, double x, double y, double z,
                             float radius, boolean fire, ExplosionInteraction interaction, ParticleOptions smallParticles,
                             ParticleOptions largeParticles, Holder<SoundEvent> sound) {
        // The fire flag and the interaction are ignored, so no fire is lit and no block breaks.
        Explosion explosion = new Explosion(this, source, damageSource, calculator, x, y, z, radius, fire,
                Explosion.BlockInteraction.KEEP, smallParticles, largeParticles, sound);
        explosion.explode();
        explosion.finalizeExplosion(true);
        return explosion;
    }

    public enum ExplosionInteraction { NONE }
}
