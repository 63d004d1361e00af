// Stand-in for Minecraft's Entity: id, level, position, box, rotation, movement and removal.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private final RandomSource random = RandomSource.create();
    private int id = ENTITY_COUNTER.incrementAndGet();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Vec3 stuckSpeedMultiplier = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround = true;
    private boolean removed;
    private int remainingFireTicks;
    public boolean hurtMarked;
    public float fallDistance;
    public int invulnerableTime;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        defineSynchedData(new SynchedEntityData.Builder(this));
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return level.damageSources(); }

    public Vec3 position() { return position; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public float getEyeHeight() { return getBbHeight() * 0.85F; }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w);
    }

    public AABB getBoundingBoxForCulling() { return getBoundingBox(); }

    /**
     * Fixed 64-block range; the game scales it by the box size and the view distance setting.
     */
    public boolean shouldRenderAtSqrDistance(double distance) { return distance < 64 * 64; }

    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    /** The stand-in world has no water and nothing to ride. */
    public boolean isInWater() { return false; }

    public boolean isPassenger() { return false; }

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    /** Sets the factor the next move is scaled by, as a cobweb or berry bush does. */
    public void makeStuckInBlock(BlockState state, Vec3 motionMultiplier) {
        fallDistance = 0;
        stuckSpeedMultiplier = motionMultiplier;
    }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    /**
     * Moves the entity and applies gravity itself; in the game the base tick does neither, leaving
     * movement to subclasses.
     */
    public void tick() {
        Vec3 motion = deltaMovement;
        if (stuckSpeedMultiplier.lengthSqr() > 1.0E-7) {
            motion = motion.multiply(stuckSpeedMultiplier);
            stuckSpeedMultiplier = Vec3.ZERO;
            deltaMovement = Vec3.ZERO;
        }
        position = position.add(motion);
        // The stand-in world's ground is y = 0: gravity pulls down to it, and friction is higher on it.
        if (position.y <= 0) position = new Vec3(position.x, 0, position.z);
        onGround = position.y <= 0;
        // 0.546 is the game's 0.91 air drag times ordinary block friction 0.6; this and the
        // gravity and drag below follow the game's living-entity motion, which base entities do
        // not get there.
        double friction = onGround ? 0.546 : 0.91;
        deltaMovement = new Vec3(deltaMovement.x * friction, onGround ? 0 : (deltaMovement.y - 0.08) * 0.98, deltaMovement.z * friction);
        // Only counts down; burning deals no damage here, unlike the game.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    @Override
    public String toString() { return type + "#" + id; }
}
