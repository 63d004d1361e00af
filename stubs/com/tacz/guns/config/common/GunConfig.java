// Stand-in for TACZ's gun settings.
package com.tacz.guns.config.common;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class GunConfig {
    /**
     * Fixed at 64, not read from a config file.
     */
    public static final ModConfigSpec.ConfigValue<Integer> DEFAULT_GUN_OTHER_SOUND_DISTANCE = new ModConfigSpec.ConfigValue<>(64);

    private GunConfig() {}
}
