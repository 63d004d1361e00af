/*
 * Head injections into Item's enchantability methods make gun items report as enchantable and give
 * them a fixed enchantment value from GunEnchantHelper; all other items fall through to the normal
 * method body.
 */
package com.dalsalin.exception_api_extension.mixin;

import com.dalsalin.exception_api_extension.common.GunEnchantHelper;
import com.tacz.guns.api.item.IGun;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Item.class, remap = false)
public abstract class MixinItemEnchantable {

    // isEnchantable 로직 수정: GunEnchantHelper.isEnchantActive가 참이면 마법부여(Enchantable) 가능으로 처리
    @Inject(method = "isEnchantable", at = @At("HEAD"), cancellable = true, remap = false)
    private void koei$isEnchantable(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // A throwable from the helper is swallowed, so the normal isEnchantable logic runs.
        try {
            if (GunEnchantHelper.isEnchantActive(stack)) {
                // Setting a value here skips the rest of isEnchantable; a false check leaves it
                // unchanged.
                cir.setReturnValue(true);
            }
        } catch (Throwable ignored) {}
    }

    // 총기 아이템의 마법부여 가능 수치를 20으로 설정
    @Inject(method = "getEnchantmentValue", at = @At("HEAD"), cancellable = true, remap = false)
    private void koei$getEnchantmentValue(CallbackInfoReturnable<Integer> cir) {
        try {
            // At runtime this is the mixed-into Item, so this matches only item classes
            // implementing IGun.
            if (this instanceof IGun) {
                cir.setReturnValue(GunEnchantHelper.ENCHANTMENT_VALUE);
            }
        } catch (Throwable ignored) {}
    }
}
