// Stand-in for TACZ's PlayerAnimator compat: the layer ids and the client listener it registers.
package com.tacz.guns.compat.playeranimator;

import com.tacz.guns.compat.playeranimator.animation.AnimationManager;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.NeoForge;

public final class PlayerAnimatorCompat {
    public static final ResourceLocation ONCE_UPPER_ANIMATION = ResourceLocation.fromNamespaceAndPath("tacz", "once_upper_animation");

    private PlayerAnimatorCompat() {}

    /** Run on a client at start. */
    public static void init() {
        NeoForge.EVENT_BUS.register(new AnimationManager());
    }
}
