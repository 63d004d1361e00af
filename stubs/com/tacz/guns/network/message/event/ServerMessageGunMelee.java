// Stand-in for TACZ's melee message: the client shows the entity's gun melee.
package com.tacz.guns.network.message.event;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public record ServerMessageGunMelee(int shooterId, ItemStack gunItemStack) implements Consumer<Minecraft> {
    @Override
    public void accept(Minecraft mc) {
        mc.log.add("received tacz melee of entity " + shooterId + " with " + gunItemStack);
    }
}
