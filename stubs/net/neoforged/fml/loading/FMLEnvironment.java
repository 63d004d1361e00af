// Stand-in for FML's FMLEnvironment: the dist this game runs as (system property standin.dist, client by default).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = "dedicated_server".equals(System.getProperty("standin.dist")) ? Dist.DEDICATED_SERVER : Dist.CLIENT;

    private FMLEnvironment() {}
}
