// Stand-in for TACZ's attachment cache: a gun's effective properties, computed from its data.
package com.tacz.guns.resource.modifier;

import com.tacz.guns.api.GunProperties;
import com.tacz.guns.resource.pojo.data.gun.ExtraDamage;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AttachmentCacheProperty {
    private final Map<String, Object> cache = new HashMap<>();

    /** Without damage_adjust the bullet damage holds at any distance. */
    public AttachmentCacheProperty(GunData data) {
        // Reads the gun data alone; TACZ's cache also applies the modifiers of fitted attachments.
        GunData.BulletData bullet = data.getBulletData();
        ExtraDamage extra = bullet.getExtraDamage();
        LinkedList<ExtraDamage.DistanceDamagePair> damage = new LinkedList<>();
        if (extra != null && extra.getDamageAdjust() != null) damage.addAll(extra.getDamageAdjust());
        else damage.add(new ExtraDamage.DistanceDamagePair(Float.MAX_VALUE, bullet.getDamage()));
        cache.put(GunProperties.DAMAGE, damage);
        cache.put(GunProperties.ARMOR_IGNORE, extra == null ? 0.0F : extra.getArmorIgnore());
        cache.put(GunProperties.KNOCKBACK, bullet.getKnockback());
        cache.put(GunProperties.IGNITE, bullet.getIgnite());
    }

    @SuppressWarnings("unchecked")
    public <T> T getCache(String key) { return (T) cache.get(key); }
}
