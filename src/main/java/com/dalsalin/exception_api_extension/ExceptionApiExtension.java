/*
 * Registers the mod's content with NeoForge: one deferred register holds the bolt entity type and
 * another holds the Echo of the Immaterium mob effect. The constructor attaches both registers to
 * the mod event bus. The holders declared here only resolve to real objects after that
 * registration has run. Other code, such as the client renderer setup, therefore calls get() on
 * them later, from inside events.
 */
package com.dalsalin.exception_api_extension;

import com.dalsalin.exception_api_extension.common.entity.BoltEntity;
import com.dalsalin.exception_api_extension.effect.EchoOfTheImmateriumEffect;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(ExceptionApiExtension.MODID)
public class ExceptionApiExtension {
    public static final String MODID = "exception_api_extension";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MODID);

    /**
     * The bolt entity type is in the misc category with a 0.5 by 0.5 box. updateInterval 1
     * requests an update every tick, and the id passed to build matches the registry name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BoltEntity>> BOLT_ENTITY =
            ENTITIES.register("bolt", () ->
                    EntityType.Builder.<BoltEntity>of(BoltEntity::new, MobCategory.MISC)
                            .sized(0.5f, 0.5f)
                            .clientTrackingRange(64)
                            .updateInterval(1)
                            .build("bolt"));

    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, MODID);

    public static final DeferredHolder<MobEffect, MobEffect> ECHO_OF_THE_IMMATERIUM =
            MOB_EFFECTS.register("echo_of_the_immaterium", EchoOfTheImmateriumEffect::new);

    /**
     * Both registers must be attached here, before the registry events fire; otherwise BOLT_ENTITY
     * and ECHO_OF_THE_IMMATERIUM stay unbound when they are read.
     */
    public ExceptionApiExtension(IEventBus modEventBus, ModContainer modContainer) {
        ENTITIES.register(modEventBus);
        MOB_EFFECTS.register(modEventBus);
    }
}
