/*
 * Registers three server-to-client payloads with NeoForge and offers helpers for sending them. At
 * registration each payload's TYPE, STREAM_CODEC and static handle method are linked, so the
 * client can decode an incoming packet and route it to its handler. The server side then sends
 * with sendToDimension or sendToClient, both of which call NeoForge's PacketDistributor.
 */
package com.dalsalin.exception_api_extension.network;

import com.dalsalin.exception_api_extension.network.message.ServerMessageEyeLock;
import com.dalsalin.exception_api_extension.network.message.ServerMessageLightning;
import com.dalsalin.exception_api_extension.network.message.ServerMessageTriggerStateMachine;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The mod event bus is used because RegisterPayloadHandlersEvent is fired there and not on the
 * game bus.
 */
@EventBusSubscriber(modid = "exception_api_extension", bus = EventBusSubscriber.Bus.MOD)
public class ExceptionApiNetwork {

	/**
	 * Every payload below is registered under this version string, so a change to any codec should
	 * come with a new value here.
	 */
	private static final String PROTOCOL_VERSION = "1";

	private ExceptionApiNetwork() {}

	@SubscribeEvent
	public static void register(final RegisterPayloadHandlersEvent event) {
		final PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        
		// playToClient marks the payload as server-to-client: only the server sends it and the
		// lambda runs on the receiving client.
		registrar.playToClient(
				ServerMessageLightning.TYPE,
				ServerMessageLightning.STREAM_CODEC,
				(payload, context) -> ServerMessageLightning.handle(payload, context)
		);
		
		registrar.playToClient(
				ServerMessageEyeLock.TYPE,
				ServerMessageEyeLock.STREAM_CODEC,
				(payload, context) -> ServerMessageEyeLock.handle(payload, context)
		);
		
		registrar.playToClient(
				ServerMessageTriggerStateMachine.TYPE,
				ServerMessageTriggerStateMachine.STREAM_CODEC,
				(payload, context) -> ServerMessageTriggerStateMachine.handle(payload, context)
		);
	}
	
	/**
	 * The caller must pass an entity from the server. The entity's level is cast to ServerLevel,
	 * so a client-side entity would throw ClassCastException. Every player in that entity's
	 * dimension gets the message.
	 */
	public static <MSG extends CustomPacketPayload> void sendToDimension(MSG message, Entity center) {
		PacketDistributor.sendToPlayersInDimension((ServerLevel) center.level(), message);
	}
	
	public static <MSG extends CustomPacketPayload> void sendToClient(MSG message, ServerPlayer playerMP) {
		PacketDistributor.sendToPlayer(playerMP, message);
	}
    
}
