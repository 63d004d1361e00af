/*
 * A beneficial mob effect that adds no behaviour, setting only its category and colour.
 */
package com.dalsalin.exception_api_extension.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class EchoOfTheImmateriumEffect extends MobEffect {
    public EchoOfTheImmateriumEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x9C27B0);
    }
}
