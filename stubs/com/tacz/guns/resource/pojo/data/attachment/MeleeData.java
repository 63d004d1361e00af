// Stand-in for TACZ's attachment melee data.
package com.tacz.guns.resource.pojo.data.attachment;

import com.google.gson.annotations.SerializedName;

public class MeleeData {
    @SerializedName("damage")
    private float damage;

    public float getDamage() { return damage; }
}
