package com.dalsalin.exception_api_extension.common;

import com.dalsalin.exception_api_extension.common.event.GunConfigReloadEvent;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

/**
 * 数据包同步 {@link OnDatapackSyncEvent} 时清空 {@link GunEnchantHelper} 的 extension 配置缓存，
 * 使每把枪的 {@code melee_weapon} / {@code enchant} / {@code shield} 等配置在下一次读取时
 * 从 JSON 重新拉取。
 *
 * <p>本监听器只做轻量的缓存清空，绝不抛异常。
 */
@EventBusSubscriber(modid = "exception_api_extension")
public final class GunConfigReloadHandler {

    private GunConfigReloadHandler() {}

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Throwable is caught so that no error from clearing the caches can escape into the
        // datapack sync event.
        try {
            GunEnchantHelper.clearCache();
            NeoForge.EVENT_BUS.post(new GunConfigReloadEvent());
        } catch (Throwable ignored) {
            // 缓存清空失败不影响同步，绝不抛出。
        }
    }
}
