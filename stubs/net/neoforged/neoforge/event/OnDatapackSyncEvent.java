// Stand-in for NeoForge's OnDatapackSyncEvent: data packs were (re)loaded and are synced to the players.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
    /** player is null when every player is synced, as after /reload. */
    public OnDatapackSyncEvent(ServerPlayer player) {}
}
