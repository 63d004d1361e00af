// Stand-in for TACZ's server SoundManager: sends a gun sound to the players within the distance.
package com.tacz.guns.sound;

import com.tacz.guns.network.NetworkHandler;
import com.tacz.guns.network.message.ServerMessageSound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class SoundManager {
    private SoundManager() {}

    public static void sendSoundToNearby(LivingEntity source, int distance, ResourceLocation gunId, ResourceLocation gunDisplayId,
                                         String soundName, float volume, float pitch) {
        if (!(source.level() instanceof ServerLevel level)) return;
        for (ServerPlayer player : level.players()) {
            if (player.position().distanceTo(source.position()) <= distance) {
                NetworkHandler.sendToClientPlayer(new ServerMessageSound(source.getId(), gunId, gunDisplayId, soundName, volume, pitch, distance), player);
            }
        }
    }
}
