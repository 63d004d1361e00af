/*
 * Adds playRegisteredSoundOnlyonClient to the gun mod's GunAnimationStateContext through the
 * AbstractGunStateMachineContextExtension interface, so state-machine code can play a gun sound by
 * name. The lookup chains the shadowed display, its sound table, and the local player, then plays
 * the sound for that player; a null at any step returns silently without playing.
 */
package com.dalsalin.exception_api_extension.mixin;

import com.dalsalin.exception_api_extension.common.AbstractGunStateMachineContextExtension;
import com.tacz.guns.client.animation.statemachine.GunAnimationStateContext;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.sound.SoundPlayManager;
import com.tacz.guns.config.common.GunConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = GunAnimationStateContext.class, remap = false)
public abstract class MixinStateMachineAPI implements AbstractGunStateMachineContextExtension {
    /**
     * Shadow exposes the target's private display field; it is null until the context has a
     * display.
     */
    @Shadow
    private GunDisplayInstance display;

    @Override
    @Unique
    public void playRegisteredSoundOnlyonClient(String soundName, float volume, float pitch) {
        if (this.display == null) {
            return;
        }
        // The name is resolved through the display's sound table; unknown names give null and play
        // nothing.
        ResourceLocation soundId = this.display.getSounds(soundName);
        if (soundId == null) {
            return;
        }

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        // Playback distance comes from the common gun config's DEFAULT_GUN_OTHER_SOUND_DISTANCE.
        SoundPlayManager.playClientSound(player, soundId, volume, pitch, GunConfig.DEFAULT_GUN_OTHER_SOUND_DISTANCE.get());
    }
}
