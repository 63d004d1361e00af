/*
 * Smooths the camera while an eye lock is active, without changing the player's rotation. Each
 * client tick advances the lock countdown held in ClientPacketHandler. Each render frame moves the
 * stored smoothed yaw and pitch toward the player's actual rotation. The camera-angle event then
 * replaces the view angles with those smoothed values.
 */
package com.dalsalin.exception_api_extension.client;

import com.dalsalin.exception_api_extension.ExceptionApiExtension;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * 客户端 Yaw/Pitch 平滑。
 *
 * <p>本类<strong>不会触碰</strong> {@link LocalPlayer#setYRot(float)} / {@code setXRot(float)}，
 * 只做<strong>纯渲染层</strong>平滑：
 * <ol>
 *   <li>每个客户端 tick 推进 eye lock 心跳计时，超时后停止覆盖相机。</li>
 *   <li>每渲染帧将平滑角度向玩家实际朝向做指数追逐 {@code interp = 1 - exp(-dt/τ)} —— 与帧率无关。</li>
 *   <li>订阅 {@link ViewportEvent.ComputeCameraAngles} 用平滑角度覆盖最终相机 yaw/pitch。</li>
 * </ol>
 */
@EventBusSubscriber(modid = ExceptionApiExtension.MODID, value = Dist.CLIENT)
public final class EyeLockSmoother {

    /**
     * nanoTime of the last frame that updated the smoothing; 0 means no such frame yet.
     */
    private static long lastFrameNanos = 0;

    private EyeLockSmoother() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientPacketHandler.tickEyeLock();
    }

    @SubscribeEvent
    public static void onRenderTick(RenderFrameEvent.Pre event) {
        if (!ClientPacketHandler.isEyeLockActive()) return;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;

        long now = System.nanoTime();
        // The first frame only records a timestamp. Because the timestamp is refreshed only while
        // a lock is active, the first frame of a later lock sees a long gap, so interp is near 1
        // and the smoothed angles jump to the player's rotation.
        double dtSeconds = (lastFrameNanos == 0) ? 0 : (now - lastFrameNanos) / 1_000_000_000.0;
        lastFrameNanos = now;
        if (dtSeconds <= 0) return;

        // interp is the share of the gap closed this frame. At 60 fps, dt is about 0.0167 s and
        // interp about 0.28; one 30 fps frame closes the same share as two 60 fps frames.
        double interp = 1.0 - Math.exp(-dtSeconds / ClientPacketHandler.EYE_LOCK_SMOOTH_TAU);
        float currentYaw = Mth.wrapDegrees(player.getYRot());
        float currentPitch = player.getXRot();
        float targetYaw = Mth.wrapDegrees(ClientPacketHandler.getSmoothedYaw());
        float targetPitch = ClientPacketHandler.getSmoothedPitch();

        // wrap 差到 [-180, 180]，保证走短路径（避免 350° → 10° 绕远）
        float deltaYaw = Mth.wrapDegrees(currentYaw - targetYaw);
        float newYaw = Mth.wrapDegrees(targetYaw + deltaYaw * (float) interp);
        // Pitch is interpolated without wrapping, since the player's pitch does not wrap around.
        float newPitch = targetPitch + (currentPitch - targetPitch) * (float) interp;

        ClientPacketHandler.setSmoothedAngles(newYaw, newPitch);
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!ClientPacketHandler.isEyeLockActive()) return;
        // Only the rendered camera angles are replaced here; the player's own yaw and pitch are
        // left as they are.
        event.setYaw(ClientPacketHandler.getSmoothedYaw());
        event.setPitch(ClientPacketHandler.getSmoothedPitch());
    }
}
