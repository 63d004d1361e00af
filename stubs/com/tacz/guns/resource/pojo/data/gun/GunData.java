// Stand-in for TACZ's gun data (<gun id>_data.json): bullet and melee settings.
package com.tacz.guns.resource.pojo.data.gun;

import com.google.gson.annotations.SerializedName;

public class GunData {
    @SerializedName("bullet")
    private BulletData bulletData = new BulletData();
    @SerializedName("melee")
    private GunMeleeData meleeData = new GunMeleeData();

    public BulletData getBulletData() { return bulletData; }

    public GunMeleeData getMeleeData() { return meleeData; }

    /**
     * Only five bullet settings; TACZ's bullet data holds many more, such as speed and gravity.
     */
    public static class BulletData {
        @SerializedName("damage")
        private float damage;
        @SerializedName("knockback")
        private float knockback;
        @SerializedName("ignite")
        private Ignite ignite;
        @SerializedName("ignite_entity_time")
        private int igniteEntityTime;
        @SerializedName("extra_damage")
        private ExtraDamage extraDamage;

        public float getDamage() { return damage; }

        public float getKnockback() { return knockback; }

        public Ignite getIgnite() { return ignite; }

        public int getIgniteEntityTime() { return igniteEntityTime; }

        public ExtraDamage getExtraDamage() { return extraDamage; }
    }

    public static class GunMeleeData {
        @SerializedName("default")
        private GunDefaultMeleeData defaultMeleeData;

        public GunDefaultMeleeData getDefaultMeleeData() { return defaultMeleeData; }
    }
}
