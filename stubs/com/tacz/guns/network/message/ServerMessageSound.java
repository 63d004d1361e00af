// Stand-in for TACZ's sound message: the client plays the gun display's named sound at the entity.
package com.tacz.guns.network.message;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.client.sound.SoundPlayManager;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public record ServerMessageSound(int entityId, ResourceLocation gunId, ResourceLocation gunDisplayId, String soundName,
                                 float volume, float pitch, int distance) implements Consumer<Minecraft> {
    @Override
    public void accept(Minecraft mc) {
        // This log is a test record; Minecraft itself keeps no such list.
        mc.log.add("received tacz sound " + soundName + " of " + gunDisplayId);
        Entity entity = mc.level.getEntity(entityId);
        ResourceLocation sound = TimelessAPI.getGunDisplay(gunDisplayId).map(d -> d.getSounds(soundName)).orElse(null);
        if (entity != null && sound != null) SoundPlayManager.playClientSound(entity, sound, volume, pitch, distance);
    }
}
