/*
 * Hooks the gun mod's AbstractGunItem.onEntitySwing at HEAD and, for stacks that pass isTrueMelee,
 * returns false, which under NeoForge's onEntitySwing contract does not cancel the swing. Other
 * stacks fall through to the gun's own logic, and require = 0 lets loading continue if the method
 * is absent.
 */
package com.dalsalin.exception_api_extension.mixin;

import com.dalsalin.exception_api_extension.ExceptionApiExtension;
import com.dalsalin.exception_api_extension.common.GunEnchantHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.tacz.guns.api.item.gun.AbstractGunItem", remap = false)
public class MixinGunOnEntitySwing {

    /**
     * Static one-shot flag, so the info line is logged on the first true-melee swing only, for all
     * instances together.
     */
    @Unique private static boolean koei$logged = false;

    @Inject(method = "onEntitySwing(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void koei$allowSwingForMelee(ItemStack stack, LivingEntity entity,
                                         CallbackInfoReturnable<Boolean> cir) {
        try {
            if (stack == null || stack.isEmpty()) return;
            if (GunEnchantHelper.isTrueMelee(stack)) {
                if (!koei$logged) {
                    koei$logged = true;
                    ExceptionApiExtension.LOGGER.info(
                            "[EAE-YSM] ★ 挥手解锁生效：{} 不再阻止原版挥手", stack.getItem());
                }
                // Returning at HEAD skips the original onEntitySwing body entirely for these
                // stacks.
                cir.setReturnValue(false);
            }
        } catch (Throwable ignored) {
        }
    }
}
