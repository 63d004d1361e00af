/*
 * Client-bound payload that carries an entity id and a maximum turn angle in degrees. The server
 * builds it and sends it through ExceptionApiNetwork. STREAM_CODEC writes and reads the two
 * fields. On the client, handle queues the work and then passes the message to
 * ClientPacketHandler.handleEyeLock.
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

public class ServerMessageEyeLock implements CustomPacketPayload {
    public static final Type<ServerMessageEyeLock> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("exception_api_extension", "eye_lock")
    );
    
    /**
     * The encoder and decoder must use the same field order, an int and then a double, which is 12
     * bytes. If one side changes order or type, every later field is read wrong.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerMessageEyeLock> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {
                buf.writeInt(msg.entityId);
                buf.writeDouble(msg.maxTurnDegrees);
            },
            buf -> new ServerMessageEyeLock(buf.readInt(), buf.readDouble())
    );
    
    private final int entityId;
    private final double maxTurnDegrees;
    
    public ServerMessageEyeLock(int entityId, double maxTurnDegrees) {
        this.entityId = entityId;
        this.maxTurnDegrees = maxTurnDegrees;
    }
    
    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
    
    public int entityId() { return entityId; }
    public double maxTurnDegrees() { return maxTurnDegrees; }
    
    /**
     * The handler runs on the network thread, so enqueueWork defers the client call to the main
     * game thread, where touching client state is allowed.
     */
    public static void handle(ServerMessageEyeLock message, IPayloadContext context) {
        context.enqueueWork(() -> onHandle(message));
    }
    
    /**
     * The method is client-only. Since the payload is registered only as server-to-client, handle
     * and this method are reached only on the client.
     */
    @OnlyIn(Dist.CLIENT)
    private static void onHandle(ServerMessageEyeLock message) {
        ClientPacketHandler.handleEyeLock(message);
    }
}
