/*
 * On the client only, binds the registered bolt entity type to BoltRenderer when the mod bus fires
 * the renderer registration event.
 */
package com.dalsalin.exception_api_extension.client;

import com.dalsalin.exception_api_extension.ExceptionApiExtension;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * 客户端初始化：将 {@code BoltEntity} 绑定到 {@link BoltRenderer}。
 * 使用 MOD 总线的 {@link EntityRenderersEvent.RegisterRenderers}。
 */
@EventBusSubscriber(modid = ExceptionApiExtension.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class BoltClientSetup {
    private BoltClientSetup() {}

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // BOLT_ENTITY is already bound at this point, because registry events complete before
        // renderer registration runs.
        event.registerEntityRenderer(ExceptionApiExtension.BOLT_ENTITY.get(), BoltRenderer::new);
    }
}
