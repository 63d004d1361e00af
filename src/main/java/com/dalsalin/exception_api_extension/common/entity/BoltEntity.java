package com.dalsalin.exception_api_extension.common.entity;

import com.dalsalin.exception_api_extension.ExceptionApiExtension;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

/**
 * Simple entity that stays alive long enough for the client to render a cosmetic lightning
 * effect. It is discarded shortly after spawning.
 */
public class BoltEntity extends Entity implements IEntityWithComplexSpawn {
    /**
     * Lifetime in ticks. tick() discards the entity once age reaches this, so with 2 it is removed
     * on its second tick.
     */
    public static final int MAX_AGE_TICKS = 2;

    private Vec3 end;
    private int color;
    private int seed;

    private int age;

    /**
     * Constructor used by the entity type. end starts at ZERO, color white and seed 0; on a client
     * that builds a server-spawned bolt, readSpawnData then sets them.
     */
    public BoltEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.end = Vec3.ZERO;
        this.color = 0xFFFFFF;
        this.seed = 0;
    }

    public BoltEntity(Level level, Vec3 start, Vec3 end, int color) {
        super(ExceptionApiExtension.BOLT_ENTITY.get(), level);
        this.setPos(start.x, start.y, start.z);
        this.end = end;
        this.color = color;
        // Each bolt gets its own random seed, exposed through getSeed().
        this.seed = RandomSource.create().nextInt();
    }

    public Vec3 getEnd() {
        return end;
    }

    public int getColor() {
        return color;
    }

    public int getSeed() {
        return seed;
    }

    @Override
    public void tick() {
        super.tick();
        age++;
        if (age >= MAX_AGE_TICKS) {
            this.discard();
        }
    }

    /** The write order must mirror the read order: end x, y, z, then color and seed. */
    @Override
    public void writeSpawnData(RegistryFriendlyByteBuf buffer) {
        buffer.writeDouble(end.x);
        buffer.writeDouble(end.y);
        buffer.writeDouble(end.z);
        buffer.writeInt(color);
        buffer.writeInt(seed);
    }

    @Override
    public void readSpawnData(RegistryFriendlyByteBuf buffer) {
        this.end = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        this.color = buffer.readInt();
        this.seed = buffer.readInt();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // no synced data needed
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // non-persistent
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // non-persistent
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Rendered at any distance, whatever value is passed in.
        return true;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The culling box spans from the start position to end and is grown by 0.5 on every side,
        // so a bolt whose start is off-screen but whose end is visible still renders.
        return new AABB(this.position(), end).inflate(0.5);
    }
}
