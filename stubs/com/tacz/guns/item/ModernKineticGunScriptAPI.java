// Stand-in for TACZ's ModernKineticGunScriptAPI: the object TACZ hands to a gun pack's Lua script for the gun in use.
package com.tacz.guns.item;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.resource.index.CommonGunIndex;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ModernKineticGunScriptAPI {
    private LivingEntity shooter;
    private ItemStack itemStack;
    private AbstractGunItem abstractGunItem;
    private CommonGunIndex gunIndex;

    public void setShooter(LivingEntity shooter) { this.shooter = shooter; }

    /** Also sets the gun item and its index, as TACZ does when the gun is used. */
    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
        this.abstractGunItem = itemStack.getItem() instanceof AbstractGunItem gun ? gun : null;
        this.gunIndex = abstractGunItem == null ? null
                : TimelessAPI.getCommonGunIndex(abstractGunItem.getGunId(itemStack)).orElse(null);
    }
}
