// Stand-in for TACZ's NetworkHandler: hands TACZ's messages to the connected client.
package com.tacz.guns.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class NetworkHandler {
    private NetworkHandler() {}

    public static void sendToClientPlayer(Consumer<Minecraft> message, ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.player != null && mc.player.getId() == player.getId()) message.accept(mc);
    }

    public static void sendToTrackingEntityAndSelf(Entity entity, Consumer<Minecraft> message) {
        Minecraft mc = Minecraft.getInstance();
        // Runs whenever this client's level tracks the entity's level, with no check that this
        // player tracks the entity.
        if (mc != null && mc.level != null && mc.level.tracked() == entity.level()) message.accept(mc);
    }
}
