// Stand-in for TACZ's extra damage data: armor ignore and damage by distance.
package com.tacz.guns.resource.pojo.data.gun;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExtraDamage {
    @SerializedName("armor_ignore")
    private float armorIgnore;
    @SerializedName("damage_adjust")
    private List<DistanceDamagePair> damageAdjust;

    public float getArmorIgnore() { return armorIgnore; }

    public List<DistanceDamagePair> getDamageAdjust() { return damageAdjust; }

    public static class DistanceDamagePair {
        @SerializedName("distance")
        private float distance;
        @SerializedName("damage")
        private float damage;

        public DistanceDamagePair(float distance, float damage) {
            this.distance = distance;
            this.damage = damage;
        }

        /**
         * Only damage is readable; TACZ's pair also has getDistance.
         */
        public float getDamage() { return damage; }
    }
}
