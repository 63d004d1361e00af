// Stand-in for TACZ's ignite setting of a bullet.
package com.tacz.guns.resource.pojo.data.gun;

import com.google.gson.annotations.SerializedName;

public class Ignite {
    @SerializedName("entity")
    private boolean igniteEntity;

    public boolean isIgniteEntity() { return igniteEntity; }
}
