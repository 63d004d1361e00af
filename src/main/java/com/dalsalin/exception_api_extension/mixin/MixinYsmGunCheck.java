/*
 * Hooks the method oOo0OO0O0o000OO0O000oo0o(ItemStack) returning boolean in
 * com.elfmcys.yesstevemodel.O0o0ooOoo00o0000OO0Oo0oo at HEAD. For non-empty stacks where
 * GunEnchantHelper.isYsmAnimationActive holds it returns false; all other stacks run the original.
 * require = 0 lets loading continue if the method is absent, and two static flags each log once.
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

@Mixin(targets = "com.elfmcys.yesstevemodel.O0o0ooOoo00o0000OO0Oo0oo", remap = false)
public class MixinYsmGunCheck {

    /**
     * Set on the first forced false, so that message appears at most once.
     */
    @Unique private static boolean koei$loggedFirstHit = false;
    /**
     * Set on the first call of any kind, before the stack is checked.
     */
    @Unique private static boolean koei$loggedFirstCall = false;

    @Inject(method = "oOo0OO0O0o000OO0O000oo0o(Lnet/minecraft/world/item/ItemStack;)Z",
            at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void koei$notAGun(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        try {
            if (!koei$loggedFirstCall) {
                koei$loggedFirstCall = true;
                ExceptionApiExtension.LOGGER.info(
                        "[EAE-YSM] ★ 拦截器已注入成功（YSM 类型判断被调用）");
            }
            if (stack == null || stack.isEmpty()) return;
            if (GunEnchantHelper.isYsmAnimationActive(stack)) {
                if (!koei$loggedFirstHit) {
                    koei$loggedFirstHit = true;
                    ExceptionApiExtension.LOGGER.info(
                            "[EAE-YSM] ★ 伪装生效：{} 已对 YSM 隐藏「枪」身份", stack.getItem());
                }
                // Returning at HEAD means the original body never runs for these stacks.
                cir.setReturnValue(false);
            }
        } catch (Throwable ignored) {
        }
    }
}
