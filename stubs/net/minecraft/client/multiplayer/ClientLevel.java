// Stand-in for Minecraft's ClientLevel: the client's copy of a server level; entity ids resolve as tracking would.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel tracked;

    public ClientLevel(ServerLevel tracked) {
        super(true, tracked.registryAccess());
        this.tracked = tracked;
    }

    /** The server level this client is connected to. */
    public ServerLevel tracked() { return tracked; }

    public void addEntity(Entity entity) { addFreshEntity(entity); }

    public Iterable<Entity> entitiesForRendering() { return getAllEntities(); }

    @Override
    public Entity getEntity(int id) {
        Entity own = super.getEntity(id);
        return own != null ? own : tracked.getEntity(id);
    }
}
