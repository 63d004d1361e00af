// Stand-in for TACZ's default melee data of a gun.
package com.tacz.guns.resource.pojo.data.gun;

import com.google.gson.annotations.SerializedName;

public class GunDefaultMeleeData {
    @SerializedName("damage")
    private float damage;

    public float getDamage() { return damage; }
}
