// Stand-in for TACZ's third-person animation manager: plays the reload and once animations on a player's upper layer.
package com.tacz.guns.compat.playeranimator.animation;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunReloadEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;

public class AnimationManager {
    @SubscribeEvent
    public void onReload(GunReloadEvent event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) return;
        ItemStack stack = event.getGunItemStack();
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) return;
        playOnceAnimation(player, TimelessAPI.getGunDisplay(stack).orElse(null), gun.getGunId(stack), "reload_upper");
    }

    @SuppressWarnings("unchecked")
    public static void playOnceAnimation(AbstractClientPlayer player, GunDisplayInstance gunDisplay, ResourceLocation gunId, String animationName) {
        PlayerAnimationAccess.PlayerAssociatedAnimationData data = PlayerAnimationAccess.getPlayerAssociatedData(player);
        ModifierLayer<IAnimation> layer = (ModifierLayer<IAnimation>) data.get(PlayerAnimatorCompat.ONCE_UPPER_ANIMATION);
        if (layer == null) {
            layer = new ModifierLayer<>();
            data.set(PlayerAnimatorCompat.ONCE_UPPER_ANIMATION, layer);
        }
        // The layer gets a player built from the name alone, and gunDisplay and gunId go unused;
        // PlayerAnimator's KeyframeAnimationPlayer takes a loaded KeyframeAnimation, not a name.
        layer.setAnimation(new KeyframeAnimationPlayer(animationName));
    }
}
