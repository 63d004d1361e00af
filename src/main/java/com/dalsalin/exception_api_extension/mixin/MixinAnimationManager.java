/*
 * Adjusts the gun mod's third-person animation manager for melee weapons. A HEAD injection cancels
 * onReload for stacks that pass GunEnchantHelper.isTrueMelee, so no reload animation is started
 * for them. Two HEAD hooks on playOnceAnimation work together: the ModifyVariable swaps the name
 * "melee_upper" for one of two slash names, and the Inject, for any of the three melee names,
 * fades out an active once-upper layer first. Because koei$isMeleeAnimation accepts the unswapped
 * name too, the Inject gives the same result whichever hook sees the name first.
 */
package com.dalsalin.exception_api_extension.mixin;

import com.dalsalin.exception_api_extension.common.GunEnchantHelper;
import com.tacz.guns.api.event.common.GunReloadEvent;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat;
import com.tacz.guns.compat.playeranimator.animation.AnimationManager;

import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.util.Random;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AnimationManager.class, remap = false)
public abstract class MixinAnimationManager {

    @Inject(method = "onReload", at = @At("HEAD"), cancellable = true, remap = false)
    private void koei$skipThirdPersonReloadForMelee(GunReloadEvent event, CallbackInfo ci) {
        ItemStack stack = event.getGunItemStack();
        // Cancelling at HEAD skips the whole original onReload body for true-melee stacks; other
        // guns run it unchanged.
        if (koei$isMeleeWeapon(stack)) ci.cancel();
    }

    @Inject(method = "playOnceAnimation", at = @At("HEAD"), remap = false)
    private static void koei$forceReplaceForMelee(AbstractClientPlayer player,
            GunDisplayInstance gunDisplay, ResourceLocation gunId,
            String animationName, CallbackInfo ci) {
        // Non-melee animation names and a null player leave playOnceAnimation untouched.
        if (player == null || !koei$isMeleeAnimation(animationName)) return;

        PlayerAnimationAccess.PlayerAssociatedAnimationData data =
                PlayerAnimationAccess.getPlayerAssociatedData(player);
        if (data == null) return;

        // The cast assumes whatever is stored under ONCE_UPPER_ANIMATION is a ModifierLayer; an
        // absent or inactive layer is left alone.
        ModifierLayer<?> upper = (ModifierLayer<?>) data.get(PlayerAnimatorCompat.ONCE_UPPER_ANIMATION);
        if (upper != null && upper.isActive()) {
            // Replacing with null behind a 2-tick INOUTSINE fade-in clears the running upper-body
            // animation smoothly before the new one is played.
            upper.replaceAnimationWithFade(
                    AbstractFadeModifier.standardFadeIn(2, Ease.INOUTSINE), null);
        }
    }

    /**
     * One shared Random serves every call, since the hooks are static.
     */
    @Unique private static final Random KOEI$RANDOM = new Random();
    @Unique private static final String KOEI$THRUST_ANIMATION = "melee_upper";
    @Unique
    private static final String[] KOEI$SLASH_ALTERNATIVES = { "melee_2_upper", "melee_3_upper" };

    @ModifyVariable(method = "playOnceAnimation", at = @At("HEAD"),
            argsOnly = true, remap = false)
    private static String koei$excludeThrustMelee(String animationName) {
        if (!KOEI$THRUST_ANIMATION.equals(animationName)) return animationName;
        // Example: nextInt(2) yields 0 or 1, so "melee_upper" becomes "melee_2_upper" or
        // "melee_3_upper" with even odds; any other name, null included, is returned as is because
        // equals is called on the constant.
        return KOEI$SLASH_ALTERNATIVES[KOEI$RANDOM.nextInt(KOEI$SLASH_ALTERNATIVES.length)];
    }

    @Unique
    private static boolean koei$isMeleeAnimation(String animationName) {
        return KOEI$THRUST_ANIMATION.equals(animationName)
                || "melee_2_upper".equals(animationName)
                || "melee_3_upper".equals(animationName);
    }

    @Unique
    private static boolean koei$isMeleeWeapon(ItemStack stack) {
        return GunEnchantHelper.isTrueMelee(stack);
    }
}
