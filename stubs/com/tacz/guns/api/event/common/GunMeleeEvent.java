// Stand-in for TACZ's GunMeleeEvent: a cancellable melee attack with a gun.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.fml.LogicalSide;

public class GunMeleeEvent extends Event implements ICancellableEvent {
    private final ItemStack gunItemStack;

    /**
     * Drops the shooter and side, which TACZ's event keeps.
     */
    public GunMeleeEvent(LivingEntity shooter, ItemStack gunItemStack, LogicalSide logicalSide) {
        this.gunItemStack = gunItemStack;
    }

    public ItemStack getGunItemStack() { return gunItemStack; }
}
