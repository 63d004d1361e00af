// Stand-in for TACZ's GunProperties: the keys of a gun's attachment cache.
package com.tacz.guns.api;

public final class GunProperties {
    public static final String DAMAGE = "damage";
    public static final String ARMOR_IGNORE = "armor_ignore";
    public static final String KNOCKBACK = "knockback";
    public static final String IGNITE = "ignite";

    private GunProperties() {}
}
