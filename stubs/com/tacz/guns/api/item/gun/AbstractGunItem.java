// Stand-in for TACZ's AbstractGunItem: a gun item; it cancels the vanilla arm swing.
package com.tacz.guns.api.item.gun;

import com.tacz.guns.api.item.IGun;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractGunItem extends Item implements IGun {
    protected AbstractGunItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        return true;
    }
}
