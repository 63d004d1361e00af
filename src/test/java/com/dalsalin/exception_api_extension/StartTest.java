/*
 * Boots the game through Scene in a temporary folder and checks how the mod is wired in. The first
 * test checks that mixins made TACZ's script API and animation context classes implement the mod's
 * extension interfaces. It also checks that the mod's effect and bolt entity are the very objects
 * the game registries return for their ids, and that three network payloads are registered. The
 * second test sends a lightning message from the server side and inspects the bolt the client
 * level ends up holding.
 */
package com.dalsalin.exception_api_extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalsalin.exception_api_extension.common.AbstractGunScriptAPIExtension;
import com.dalsalin.exception_api_extension.common.AbstractGunStateMachineContextExtension;
import com.dalsalin.exception_api_extension.common.entity.BoltEntity;
import com.dalsalin.exception_api_extension.network.ExceptionApiNetwork;
import com.dalsalin.exception_api_extension.network.message.ServerMessageLightning;
import com.tacz.guns.client.animation.statemachine.GunAnimationStateContext;
import com.tacz.guns.item.ModernKineticGunScriptAPI;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    /**
     * JUnit gives each test method its own fresh folder, so the two tests never share game files.
     */
    @TempDir
    Path dir;

    @Test
    void loadingTheModAppliesItsMixinsAndFillsItsRegistriesAndPayloads() throws Exception {
        Scene.start(dir);
        // isAssignableFrom is true only if a mixin added the interface to the TACZ class when it
        // loaded.
        assertTrue(AbstractGunScriptAPIExtension.class.isAssignableFrom(ModernKineticGunScriptAPI.class));
        assertTrue(AbstractGunStateMachineContextExtension.class.isAssignableFrom(GunAnimationStateContext.class));
        // assertSame, not assertEquals: the mod's deferred holder must resolve to the same
        // instance the registry stores under that id.
        assertSame(ExceptionApiExtension.ECHO_OF_THE_IMMATERIUM.get(), BuiltInRegistries.MOB_EFFECT
                .getHolder(ResourceLocation.parse("exception_api_extension:echo_of_the_immaterium")).orElseThrow().value());
        assertSame(ExceptionApiExtension.BOLT_ENTITY.get(), BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("exception_api_extension:bolt")));
        // Each id doubles as the assertion message, so a failure names the payload that is
        // missing.
        for (String id : List.of("lightning", "eye_lock", "trigger_state_machine")) {
            assertNotNull(PayloadRegistrar.registration(ResourceLocation.fromNamespaceAndPath("exception_api_extension", id)), id);
        }
    }

    @Test
    void theLightningPayloadCrossesItsCodecToABoltOnTheClient() throws Exception {
        Scene scene = Scene.start(dir);
        LivingEntity zombie = scene.mob(EntityType.ZOMBIE, 3, 3);

        // The zombie only decides which dimension receives the message; start, end and colour must
        // come through the codec unchanged.
        ExceptionApiNetwork.sendToDimension(new ServerMessageLightning(new Vec3(1, 2, 3), new Vec3(4, 5, 6), 0x00FF00), zombie);
        // No tick runs between the send and this lookup, so the test expects the bolt to be on the
        // client level at once.
        BoltEntity bolt = (BoltEntity) scene.game.client.level.getAllEntities().stream()
                .filter(BoltEntity.class::isInstance).findFirst().orElseThrow();
        assertEquals(new Vec3(1, 2, 3).toString(), bolt.position().toString());
        assertEquals(new Vec3(4, 5, 6).toString(), bolt.getEnd().toString());
        assertEquals(0x00FF00, bolt.getColor());
    }
}
