/*
 * Carries a melee hit's attacker, weapon stack and target to NeoForge listeners as read-only data;
 * unlike the damage event it holds no amount, so listeners can only observe the hit.
 */
package com.dalsalin.exception_api_extension.common.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class GunMeleePostHitEvent extends Event {
    private final LivingEntity shooter;

    private final ItemStack weapon;

    private final LivingEntity target;

    public GunMeleePostHitEvent(LivingEntity shooter, ItemStack weapon, LivingEntity target) {
        this.shooter = shooter;
        this.weapon = weapon;
        this.target = target;
    }

    public LivingEntity getShooter() {
        return shooter;
    }

    public ItemStack getWeapon() {
        return weapon;
    }

    public LivingEntity getTarget() {
        return target;
    }
}
