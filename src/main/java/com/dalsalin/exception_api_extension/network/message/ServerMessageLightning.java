/*
 * Carries one lightning segment, a start and end position plus an int color, from server to
 * client. STREAM_CODEC encodes it as six doubles and an int and decodes it back. When it arrives,
 * handle queues onHandle as main-thread work, and onHandle passes the message to
 * ClientPacketHandler.handleLightning.
 */
package com.dalsalin.exception_api_extension.network.message;

import com.dalsalin.exception_api_extension.client.ClientPacketHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public class ServerMessageLightning implements CustomPacketPayload {
    /**
     * The client uses this payload id to pick STREAM_CODEC, so both sides have to register the
     * same id.
     */
    public static final Type<ServerMessageLightning> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("exception_api_extension", "lightning")
    );

    /**
     * The write order must mirror the read order: start x, y, z, end x, y, z, then the int color.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerMessageLightning> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {
                // The reader builds each Vec3 from three readDouble calls. Java evaluates those
                // arguments left to right, so they read x, y, z in the order written here.
                buf.writeDouble(msg.start.x);
                buf.writeDouble(msg.start.y);
                buf.writeDouble(msg.start.z);
                buf.writeDouble(msg.end.x);
                buf.writeDouble(msg.end.y);
                buf.writeDouble(msg.end.z);
                buf.writeInt(msg.color);
            },
            buf -> new ServerMessageLightning(
                    new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                    new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                    buf.readInt())
    );

    private final Vec3 start;
    private final Vec3 end;
    private final int color;

    public ServerMessageLightning(Vec3 start, Vec3 end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public Vec3 start() { return start; }
    public Vec3 end() { return end; }
    public int color() { return color; }

    public static void handle(ServerMessageLightning message, IPayloadContext context) {
        // enqueueWork moves the handling off the network thread and onto the game thread, where
        // client state may be touched.
        context.enqueueWork(() -> onHandle(message));
    }

    @OnlyIn(Dist.CLIENT)
    private static void onHandle(ServerMessageLightning message) {
        // The client-side call sits in this @OnlyIn(CLIENT) method, so handle itself holds no
        // direct reference to the client class.
        ClientPacketHandler.handleLightning(message);
    }
}
