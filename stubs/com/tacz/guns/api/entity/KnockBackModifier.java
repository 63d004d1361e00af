// Stand-in for TACZ's KnockBackModifier, which TACZ mixes into every LivingEntity: overrides the knockback of the next hits.
package com.tacz.guns.api.entity;

import net.minecraft.world.entity.LivingEntity;

public interface KnockBackModifier {
    static KnockBackModifier fromLivingEntity(LivingEntity entity) { return (KnockBackModifier) entity; }

    void setKnockBackStrength(double strength);

    void resetKnockBackStrength();
}
