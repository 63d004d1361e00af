/*
 * Hooks three Enchantment checks (isPrimaryItem, canEnchant, isSupportedItem) at HEAD and routes
 * all of them through one shared helper, so they answer alike. For an enchant-active stack the
 * helper forces true when this enchantment is a melee enchant for the stack, forces false when it
 * is one of this mod's own enchantments, and otherwise sets nothing so the original method runs.
 * Stacks that are not enchant-active are left alone, and a Throwable also lets the original run.
 */
package com.dalsalin.exception_api_extension.mixin;

import com.dalsalin.exception_api_extension.common.GunEnchantHelper;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 附魔本身的"支持物品"判定白名单。
 * <p>
 * 覆盖三处判定（canEnchant / isSupportedItem / isPrimaryItem）：对启用附魔的物品
 * （{@link GunEnchantHelper#isEnchantActive}），其近战附魔一律放行，本模组其余附魔一律拒绝。
 * 用 {@link Throwable} 兜底——绝不因单个条目抛错中断主流程。
 */
@Mixin(value = Enchantment.class, remap = false)
public abstract class MixinEnchantmentSupport {

    @Inject(method = "isPrimaryItem", at = @At("HEAD"), cancellable = true, remap = false)
    private void koei$isPrimaryItem(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        koei$applyWhitelist(stack, cir);
    }

    @Inject(method = "canEnchant", at = @At("HEAD"), cancellable = true, remap = false)
    private void koei$canEnchant(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        koei$applyWhitelist(stack, cir);
    }

    @Inject(method = "isSupportedItem", at = @At("HEAD"), cancellable = true, remap = false)
    private void koei$isSupportedItem(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        koei$applyWhitelist(stack, cir);
    }

    private void koei$applyWhitelist(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        try {
            if (!GunEnchantHelper.isEnchantActive(stack)) return;
            // The double cast is needed because the mixin class is not an Enchantment at compile
            // time; at runtime this code executes inside Enchantment.
            Enchantment self = (Enchantment) (Object) this;
            if (GunEnchantHelper.isMeleeEnchant(stack, self)) {
                // The melee test comes first, so an own enchantment that is melee for this stack
                // is allowed rather than rejected.
                cir.setReturnValue(true);
            } else if (GunEnchantHelper.isOwnEnchantment(self)) {
                // 本模组的其余附魔一律拒绝。
                cir.setReturnValue(false);
            }
        } catch (Throwable ignored) {
            // 绝不中断主流程
        }
    }
}
