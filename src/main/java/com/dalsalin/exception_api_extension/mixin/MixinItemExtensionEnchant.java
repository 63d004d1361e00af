/*
 * Applies on the item side the whitelist that MixinEnchantmentSupport applies on Enchantment,
 * hooking IItemExtension.isPrimaryItemFor and supportsEnchantment at HEAD. Both route to one
 * helper: for an enchant-active stack it forces true for enchantments that are melee for the
 * stack, false for this mod's other enchantments, and otherwise sets nothing so the default runs.
 * Priority 900 sets this mixin's order against other mixins on the same interface.
 */
package com.dalsalin.exception_api_extension.mixin;

import com.dalsalin.exception_api_extension.common.GunEnchantHelper;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.common.extensions.IItemExtension;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 物品侧的附魔判定白名单：
 * <ul>
 *     <li>{@link IItemExtension#isPrimaryItemFor}</li>
 *     <li>{@link IItemExtension#supportsEnchantment} —— 铁砧 / 附魔桌候选判定</li>
 * </ul>
 * 对启用附魔的物品，其近战附魔一律放行，本模组其余附魔一律拒绝。
 */
@Mixin(value = IItemExtension.class, priority = 900, remap = false)
public interface MixinItemExtensionEnchant {

    @Inject(method = "isPrimaryItemFor", at = @At("HEAD"), cancellable = true, remap = false)
    private void koei$isPrimaryItemFor(ItemStack stack, Holder<Enchantment> enchantment,
                                       CallbackInfoReturnable<Boolean> cir) {
        koei$applyWhitelist(stack, enchantment, cir);
    }

    @Inject(method = "supportsEnchantment", at = @At("HEAD"), cancellable = true, remap = false)
    private void koei$supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment,
                                          CallbackInfoReturnable<Boolean> cir) {
        koei$applyWhitelist(stack, enchantment, cir);
    }

    private void koei$applyWhitelist(ItemStack stack, Holder<Enchantment> enchantment,
                                     CallbackInfoReturnable<Boolean> cir) {
        try {
            if (!GunEnchantHelper.isEnchantActive(stack)) return;
            // A null holder is passed on as a null Enchantment, so how the helper methods treat
            // null decides the result for it.
            Enchantment ench = enchantment == null ? null : enchantment.value();
            // Checked before the own-enchantment test, so a melee enchant from this mod is
            // allowed, not rejected.
            if (GunEnchantHelper.isMeleeEnchant(stack, ench)) {
                cir.setReturnValue(true);
            } else if (GunEnchantHelper.isOwnEnchantment(ench)) {
                // 本模组的其余附魔一律拒绝。
                cir.setReturnValue(false);
            }
        } catch (Throwable ignored) {
        }
    }
}
