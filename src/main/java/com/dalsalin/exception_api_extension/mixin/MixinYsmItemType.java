/*
 * Hooks the method oOo0OO0O0o000OO0O000oo0o(ItemStack) returning String in
 * com.elfmcys.yesstevemodel.Oooo0o00000O00o0o0oo0Ooo at HEAD. For non-empty stacks where
 * GunEnchantHelper.isYsmAnimationActive holds it returns "sword"; other stacks, and any Throwable,
 * leave the original result. require = 0 lets loading continue if the method is absent.
 */
package com.dalsalin.exception_api_extension.mixin;

import com.dalsalin.exception_api_extension.ExceptionApiExtension;
import com.dalsalin.exception_api_extension.common.GunEnchantHelper;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.elfmcys.yesstevemodel.Oooo0o00000O00o0o0oo0Ooo", remap = false)
public class MixinYsmItemType {

    /**
     * Static one-shot flag, so the info line is logged for the first overridden stack only.
     */
    @Unique private static boolean koei$loggedSword = false;

    @Inject(method = "oOo0OO0O0o000OO0O000oo0o(Lnet/minecraft/world/item/ItemStack;)Ljava/lang/String;",
            at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void koei$asSword(ItemStack stack, CallbackInfoReturnable<String> cir) {
        try {
            if (stack == null || stack.isEmpty()) return;
            if (GunEnchantHelper.isYsmAnimationActive(stack)) {
                if (!koei$loggedSword) {
                    koei$loggedSword = true;
                    ExceptionApiExtension.LOGGER.info(
                            "[EAE-YSM] ★ 类型伪装生效：{} 已对 YSM 声明为 sword", stack.getItem());
                }
                // Returning at HEAD skips the original body, so every qualifying stack gets
                // exactly "sword".
                cir.setReturnValue("sword");
            }
        } catch (Throwable ignored) {
        }
    }
}
