// Stand-in for TACZ's ammo settings.
package com.tacz.guns.config.common;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AmmoConfig {
    /**
     * Fixed at true, not read from a config file.
     */
    public static final ModConfigSpec.ConfigValue<Boolean> IGNITE_ENTITY = new ModConfigSpec.ConfigValue<>(true);

    private AmmoConfig() {}
}
