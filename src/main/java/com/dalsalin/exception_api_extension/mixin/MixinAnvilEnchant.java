/*
 * Loosens the anvil's enchantment-compatibility test for items that GunEnchantHelper marks as
 * enchant-active. The Redirect replaces each areCompatible call inside createResult. It returns
 * true only when the two holders differ, slot 0 holds an enchant-active item and both enchantments
 * count as melee enchants for that item; every other path, including any Throwable, returns the
 * vanilla areCompatible result.
 */
package com.dalsalin.exception_api_extension.mixin;

import com.dalsalin.exception_api_extension.common.GunEnchantHelper;

import net.minecraft.core.Holder;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * 铁砧合并时的附魔兼容性检查。
 * <p>
 * 在 {@link AnvilMenu#createResult} 调用 {@link Enchantment#areCompatible} 的判定点，
 * 若左侧物品启用了附魔且两个附魔均为该物品的近战附魔，则放行合并。
 * 任何异常一律回退至原版判定。
 */
@Mixin(AnvilMenu.class)
public class MixinAnvilEnchant {

    @Redirect(method = "createResult",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/item/enchantment/Enchantment;areCompatible(Lnet/minecraft/core/Holder;Lnet/minecraft/core/Holder;)Z"))
    private boolean koei$allowMeleeStacking(Holder<Enchantment> bookEnch,
                                            Holder<Enchantment> existing) {
        try {
            // 同一附魔走原版判定
            if (bookEnch.equals(existing)) {
                // Identical holders bypass the melee override, so vanilla still decides whether an
                // enchantment is compatible with itself.
                return Enchantment.areCompatible(bookEnch, existing);
            }

            // 左侧物品
            ItemStack left = ((AnvilMenu) (Object) this).getSlot(0).getItem();
            if (!GunEnchantHelper.isEnchantActive(left)) {
                return Enchantment.areCompatible(bookEnch, existing);
            }

            // 两个附魔均为近战附魔 → 放行合并
            if (GunEnchantHelper.isMeleeEnchant(left, bookEnch.value())
                    && GunEnchantHelper.isMeleeEnchant(left, existing.value())) {
                // Example: two different melee enchants on an enchant-active left item merge even
                // if vanilla marks them mutually exclusive; if only one is melee, vanilla decides.
                return true;
            }
        } catch (Throwable ignored) {
            // 任何异常回退原版，绝不破坏铁砧
        }
        return Enchantment.areCompatible(bookEnch, existing);
    }
}
