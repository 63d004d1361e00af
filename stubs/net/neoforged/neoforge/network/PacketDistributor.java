// Stand-in for NeoForge's PacketDistributor: encodes a payload with its codec into a real buffer, decodes it, and runs its handler on the connected client.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // The payload reaches only this JVM's client, and only when its player has this id, while
        // NeoForge sends it over the network.
        if (mc != null && mc.player != null && mc.player.getId() == player.getId()) receive(mc, payload);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.level != null && mc.level.tracked() == level) receive(mc, payload);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void receive(Minecraft mc, CustomPacketPayload payload) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.registration(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        registration.codec().encode(buf, payload);
        Object decoded = registration.codec().decode(buf);
        mc.log.add("received " + payload.type().id() + " (" + buf.writerIndex() + " bytes)");
        registration.handler().handle(decoded, new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // The task runs at once on the calling thread, while NeoForge defers it to the
                // main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
