/*
 * Raises the NeoForge getEnchantmentValue result for enchant-active stacks; injecting at RETURN
 * lets the hook see the value already computed.
 */
package com.dalsalin.exception_api_extension.mixin;

import com.dalsalin.exception_api_extension.common.GunEnchantHelper;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IItemExtension;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 附魔能力值：原本返回 0 且启用了附魔的物品改为返回 20，其余保持原值。
 */
@Mixin(value = IItemExtension.class, remap = false)
public interface MixinGunEnchantmentValue {

    @Inject(method = "getEnchantmentValue", at = @At("RETURN"), cancellable = true, remap = false)
    private void koei$gunEnchantmentValue(ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        try {
            // Only a zero result is replaced: an item returning 10 keeps 10, while an
            // enchant-active item returning 0 gets GunEnchantHelper.ENCHANTMENT_VALUE; a null
            // stack keeps 0.
            if (cir.getReturnValueI() != 0) return;
            if (stack != null && GunEnchantHelper.isEnchantActive(stack)) {
                cir.setReturnValue(GunEnchantHelper.ENCHANTMENT_VALUE);
            }
        } catch (Throwable ignored) {
            // 绝不中断主流程
        }
    }
}
