/*
 * Slows the horizontal movement of chosen living entities for a set number of server ticks. pin
 * records an entity with a tick count and a clamped keep ratio in a shared concurrent map. Each
 * server tick, the handler walks that map and reapplies the in-block slowdown with horizontal
 * factor p and vertical factor 1. It then counts the entry down and drops it once the entity is
 * dead or its ticks run out. A repeat pin replaces the entry, so the latest duration and ratio
 * win.
 */
package com.dalsalin.exception_api_extension.common;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 实体钉住：在指定 tick 数内，每个服务端 tick 以
 * {@code LivingEntity.makeStuckInBlock(空气块, (p,1,p))} 把实体的横向移动按比例 p 缩减、
 * 纵向保持 1。实体死亡或时长用尽后移除。
 */
@EventBusSubscriber(modid = "exception_api_extension")
public final class EntityPinHandler {

    private EntityPinHandler() {}

    private static final class PinData {
        int remaining;
        final double keepRatio;
        PinData(int remaining, double keepRatio) {
            this.remaining = remaining;
            this.keepRatio = keepRatio;
        }
    }

    /**
     * Keyed by entity instance; the concurrent map lets pin add entries while the tick loop
     * iterates without a ConcurrentModificationException.
     */
    private static final Map<LivingEntity, PinData> PINNED = new ConcurrentHashMap<>();

    /**
     * 钉住目标实体。多次调用刷新到新的剩余时长与比例。{@code keepRatio} 夹到 [0,1]，
     * {@code >= 1} 不登记。仅在服务端实体上登记。
     */
    public static void pin(LivingEntity entity, int ticks, double keepRatio) {
        if (entity == null || ticks <= 0 || entity.level().isClientSide) return;
        double ratio = Mth.clamp(keepRatio, 0.0, 1.0);
        // A ratio of 1 would leave movement unchanged, so nothing is stored: keepRatio 1.5 clamps
        // to 1.0 and is skipped, while -0.2 clamps to 0.0 and fully stops horizontal motion.
        if (ratio >= 1.0) return;
        PINNED.put(entity, new PinData(ticks, ratio));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Pre event) {
        Iterator<Map.Entry<LivingEntity, PinData>> it = PINNED.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<LivingEntity, PinData> en = it.next();
            LivingEntity entity = en.getKey();
            PinData data = en.getValue();
            if (!entity.isAlive()) {
                it.remove();
                continue;
            }
            double p = data.keepRatio;
            // 横向移动缩到 p、纵向保持 1：每 tick 重设。
            entity.makeStuckInBlock(Blocks.AIR.defaultBlockState(), new Vec3(p, 1.0, p));
            // Pre-decrement means pin(e, 3, p) applies the slowdown on three ticks: remaining goes
            // 3→2, 2→1, then 1→0 and the entry is removed.
            if (--data.remaining <= 0) {
                it.remove();
            }
        }
    }
}
