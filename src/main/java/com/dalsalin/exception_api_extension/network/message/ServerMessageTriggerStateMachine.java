/*
 * Sends one state-machine signal string from server to client: writeUtf encodes it and readUtf
 * decodes it. When it arrives, handle queues the message as main-thread work, and that work hands
 * it to ClientPacketHandler.handleTriggerStateMachine.
 */
package com.dalsalin.exception_api_extension.network.message;

import com.dalsalin.exception_api_extension.client.ClientPacketHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public class ServerMessageTriggerStateMachine implements CustomPacketPayload {
    public static final Type<ServerMessageTriggerStateMachine> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("exception_api_extension", "trigger_state_machine")
    );

    /**
     * writeUtf writes the string's length before it, so readUtf takes back exactly one signal;
     * both use the default maximum length.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerMessageTriggerStateMachine> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> buf.writeUtf(msg.signal),
            buf -> new ServerMessageTriggerStateMachine(buf.readUtf())
    );

    private final String signal;

    public ServerMessageTriggerStateMachine(String signal) {
        this.signal = signal;
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public String signal() { return signal; }

    public static void handle(ServerMessageTriggerStateMachine message, IPayloadContext context) {
        // The message is queued rather than handled at once, so the client-side handler runs on
        // the game thread instead of the network thread.
        context.enqueueWork(() -> onHandle(message));
    }

    @OnlyIn(Dist.CLIENT)
    private static void onHandle(ServerMessageTriggerStateMachine message) {
        ClientPacketHandler.handleTriggerStateMachine(message);
    }
}
