/*
 * Carries a melee hit's attacker, weapon stack, target and a mutable damage amount through
 * NeoForge listeners, each of which can read the amount and replace, scale or add to it.
 */
package com.dalsalin.exception_api_extension.common.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class GunMeleeDamageEvent extends Event {
    private final LivingEntity shooter;

    private final ItemStack weapon;

    private final LivingEntity target;

    private float amount;

    public GunMeleeDamageEvent(LivingEntity shooter, ItemStack weapon, LivingEntity target, float amount) {
        this.shooter = shooter;
        this.weapon = weapon;
        this.target = target;
        this.amount = amount;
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

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * Changes stack in listener order: from 10, multiply(1.5) then add(2) gives 17, while add then
     * multiply gives 18.
     */
    public void multiply(float multiplier) {
        this.amount *= multiplier;
    }

    public void add(float bonus) {
        this.amount += bonus;
    }
}
