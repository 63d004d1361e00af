// Stand-in for TACZ's IGunOperator, which TACZ mixes into every LivingEntity.
package com.tacz.guns.api.entity;

import com.tacz.guns.resource.modifier.AttachmentCacheProperty;

import net.minecraft.world.entity.LivingEntity;

public interface IGunOperator {
    static IGunOperator fromLivingEntity(LivingEntity entity) { return (IGunOperator) entity; }

    /** The cached properties of the held gun, or null when no gun is held. */
    AttachmentCacheProperty getCacheProperty();

    float getSynAimingProgress();

    ReloadState getSynReloadState();

    void aim(boolean isAim);

    void reload();
}
