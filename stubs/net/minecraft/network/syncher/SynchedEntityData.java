// Stand-in for Minecraft's SynchedEntityData; the mod's bolt defines no synced values.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder {
        public Builder(Object entity) {}
    }
}
