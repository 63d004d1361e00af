// Stand-in for TACZ's melee message: the client plays the third-person melee of a player holding a gun.
package com.tacz.guns.network.message.event;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.compat.playeranimator.animation.AnimationManager;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.item.ItemStack;

public record ServerMessageGunMelee(int shooterId, ItemStack gunItemStack) implements Consumer<Minecraft> {
    @Override
    public void accept(Minecraft mc) {
        mc.log.add("received tacz melee of entity " + shooterId + " with " + gunItemStack);
        if (!(mc.level.getEntity(shooterId) instanceof AbstractClientPlayer player)) return;
        // The sent stack is only logged; the animation follows the main-hand stack.
        ItemStack stack = player.getMainHandItem();
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) return;
        AnimationManager.playOnceAnimation(player, TimelessAPI.getGunDisplay(stack).orElse(null), gun.getGunId(stack), "melee_upper");
    }
}
