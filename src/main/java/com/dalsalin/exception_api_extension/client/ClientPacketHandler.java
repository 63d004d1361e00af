/*
 * Applies three kinds of server message on the client and holds the eye-lock state that
 * EyeLockSmoother reads. A lightning message spawns a client-side BoltEntity. An eye-lock message
 * turns the local player toward a target by at most a given angle and renews a short-lived lock. A
 * trigger message passes a signal to the animation state machine of the held gun. The lock is a
 * heartbeat: each eye-lock packet resets a 3-tick countdown, tickEyeLock counts it down, and the
 * lock ends unless another packet arrives in time.
 */
package com.dalsalin.exception_api_extension.client;

import com.dalsalin.exception_api_extension.ExceptionApiExtension;
import com.dalsalin.exception_api_extension.common.entity.BoltEntity;
import com.dalsalin.exception_api_extension.network.message.ServerMessageEyeLock;
import com.dalsalin.exception_api_extension.network.message.ServerMessageLightning;
import com.dalsalin.exception_api_extension.network.message.ServerMessageTriggerStateMachine;
import com.tacz.guns.api.TimelessAPI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 客户端统一包处理器：处理闪电、瞄准锁、触发状态机三类消息。
 */
@OnlyIn(Dist.CLIENT)
public final class ClientPacketHandler {
    private ClientPacketHandler() {}

    // ========== Eye lock ==========

    static final int EYE_LOCK_HEARTBEAT_TICKS = 3;
    /**
     * Time constant in seconds for EyeLockSmoother's exponential smoothing.
     */
    static final double EYE_LOCK_SMOOTH_TAU = 0.05;

    private static int eyeLockTicksRemaining = 0;
    private static boolean eyeLockActive = false;
    private static float smoothedYaw = 0f;
    private static float smoothedPitch = 0f;

    /**
     * The smoothed angles are seeded only when the lock starts. While it is already running, only
     * the countdown is reset.
     */
    static void renewEyeLock(float initYaw, float initPitch) {
        if (!eyeLockActive) {
            eyeLockActive = true;
            smoothedYaw = initYaw;
            smoothedPitch = initPitch;
        }
        eyeLockTicksRemaining = EYE_LOCK_HEARTBEAT_TICKS;
    }

    /**
     * Runs once per client tick; the lock ends on the third tick after the last renewal.
     */
    static void tickEyeLock() {
        if (!eyeLockActive) return;
        if (eyeLockTicksRemaining > 0) {
            eyeLockTicksRemaining--;
            if (eyeLockTicksRemaining == 0) {
                eyeLockActive = false;
            }
        }
    }

    static boolean isEyeLockActive() { return eyeLockActive; }
    static float getSmoothedYaw() { return smoothedYaw; }
    static float getSmoothedPitch() { return smoothedPitch; }
    static void setSmoothedAngles(float yaw, float pitch) {
        smoothedYaw = yaw;
        smoothedPitch = pitch;
    }

    public static void handleLightning(ServerMessageLightning msg) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        // The bolt exists only in the client level and is built from the message's endpoints and
        // color.
        BoltEntity bolt = new BoltEntity(level, msg.start(), msg.end(), msg.color());
        level.addEntity(bolt);

        ExceptionApiExtension.LOGGER.info(
                "[LightningDebug] lightning spawn: id={}, start=({}, {}, {}), end=({}, {}, {})",
                bolt.getId(),
                msg.start().x, msg.start().y, msg.start().z,
                msg.end().x,   msg.end().y,   msg.end().z);
    }

    public static void handleEyeLock(ServerMessageEyeLock msg) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;

        Entity target = player.level().getEntity(msg.entityId());
        // Messages for an unknown, non-living or dead entity are ignored.
        if (!(target instanceof LivingEntity livingTarget) || !livingTarget.isAlive()) return;

        Vec3 eye = player.getEyePosition();
        Vec3 targetCenter = livingTarget.getBoundingBox().getCenter();
        double dx = targetCenter.x - eye.x;
        double dy = targetCenter.y - eye.y;
        double dz = targetCenter.z - eye.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);

        // Minecraft yaw 0=south(+Z)，+Yaw 顺时针（朝西=90），所以 yaw = atan2(-dx, dz)degrees
        // 等价数学形式 atan2(dz, dx) - 90。
        float targetYaw = Mth.wrapDegrees((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        // Pitch comes out negative when the target is above the eye, matching Minecraft's
        // upward-negative pitch. For a target straight east (dx = 1, dz = 0), the yaw above is
        // -90.
        float targetPitch = Mth.wrapDegrees((float) (-Math.toDegrees(Math.atan2(dy, horizontal))));

        float maxTurn = (float) msg.maxTurnDegrees();

        float currentYaw = Mth.wrapDegrees(player.getYRot());
        // Wrapping the difference takes the short way round. Current 170 and target -170 give a
        // diff of 20, which becomes a yaw of 180 with maxTurn 10.
        float diffYaw = Mth.wrapDegrees(targetYaw - currentYaw);
        player.setYRot(currentYaw + Mth.clamp(diffYaw, -maxTurn, maxTurn));

        // xRot 的有效区间是 ±90：当前与目标 pitch 先 clamp 再做 diff，结果同样 clamp 到 ±90。
        float currentPitch = Mth.clamp(player.getXRot(), -90f, 90f);
        float targetPitchClamped = Mth.clamp(targetPitch, -90f, 90f);
        float deltaPitch = targetPitchClamped - currentPitch;
        player.setXRot(Mth.clamp(currentPitch + Mth.clamp(deltaPitch, -maxTurn, maxTurn), -90f, 90f));

        // The lock is renewed with the rotation reached after this turn, so a new lock's smoothed
        // angles start from there.
        renewEyeLock(player.getYRot(), player.getXRot());
    }

    public static void handleTriggerStateMachine(ServerMessageTriggerStateMachine msg) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;

        ItemStack mainHand = player.getMainHandItem();
        // Only acts when the main-hand stack has a gun display with an animation state machine;
        // otherwise the signal is dropped.
        TimelessAPI.getGunDisplay(mainHand).ifPresent(display -> {
            if (display.getAnimationStateMachine() != null) {
                display.getAnimationStateMachine().trigger(msg.signal());
            }
        });
    }
}
