// Stand-in for TACZ's SoundPlayManager: plays a sound on this client, recorded in the client's log.
package com.tacz.guns.client.sound;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class SoundPlayManager {
    private SoundPlayManager() {}

    public static void playClientSound(Entity entity, ResourceLocation sound, float volume, float pitch, int distance) {
        Minecraft.getInstance().log.add(String.format("sound %s at entity %d volume %.2f pitch %.2f distance %d",
                sound, entity.getId(), volume, pitch, distance));
    }
}
