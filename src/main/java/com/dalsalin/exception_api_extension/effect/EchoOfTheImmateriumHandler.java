package com.dalsalin.exception_api_extension.effect;

import com.dalsalin.exception_api_extension.ExceptionApiExtension;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/**
 * 万象的回响：效果结束（time → 0）时在实体位置引发爆炸，4 点爆破威力且不破坏方块。
 */
@EventBusSubscriber(modid = "exception_api_extension")
public final class EchoOfTheImmateriumHandler {
    private EchoOfTheImmateriumHandler() {
    }

    @SubscribeEvent
    public static void onEffectExpired(MobEffectEvent.Expired event) {
        LivingEntity entity = event.getEntity();
        // The explosion is only created on the server; the client-side copy of the event returns
        // here.
        if (entity.level().isClientSide) {
            return;
        }
        // This event fires for every expiring effect, so only this mod's effect goes on.
        if (event.getEffectInstance().getEffect().value() != ExceptionApiExtension.ECHO_OF_THE_IMMATERIUM.get()) {
            return;
        }
        // Power 4, no fire, and NONE so no blocks are destroyed. The entity itself is the source.
        // The level explodes it, so nearby players are sent the explosion to see, hear and be
        // knocked back by.
        entity.level().explode(
                entity, null, null,
                entity.getX(), entity.getY(), entity.getZ(),
                4.0f, false,
                Level.ExplosionInteraction.NONE,
                ParticleTypes.EXPLOSION,
                ParticleTypes.EXPLOSION_EMITTER,
                SoundEvents.GENERIC_EXPLODE);
    }
}
