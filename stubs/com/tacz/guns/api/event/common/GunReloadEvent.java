// Stand-in for TACZ's GunReloadEvent: an entity started reloading a gun.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/**
 * TACZ's event also carries its logical side; this one has none.
 */
public class GunReloadEvent extends Event {
    private final LivingEntity entity;
    private final ItemStack gunItemStack;

    public GunReloadEvent(LivingEntity entity, ItemStack gunItemStack) {
        this.entity = entity;
        this.gunItemStack = gunItemStack;
    }

    public LivingEntity getEntity() { return entity; }

    public ItemStack getGunItemStack() { return gunItemStack; }
}
