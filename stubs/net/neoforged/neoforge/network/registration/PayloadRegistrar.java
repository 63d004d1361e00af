// Stand-in for NeoForge's PayloadRegistrar: keeps each registered payload's codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> REGISTERED = new ConcurrentHashMap<>();
    /**
     * The version is ignored, while NeoForge checks it against the other side's.
     */
    public PayloadRegistrar(String version) {}

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (REGISTERED.putIfAbsent(type.id(), new Registration<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
        return this;
    }

    /** The registration for a payload id, or null. */
    public static Registration<?> registration(ResourceLocation id) { return REGISTERED.get(id); }

    public record Registration<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}
}
