// Stand-in for NeoForge's RenderFrameEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class RenderFrameEvent extends Event {
    private final float partialTick;

    protected RenderFrameEvent(float partialTick) { this.partialTick = partialTick; }

    public float getPartialTick() { return partialTick; }

    public static class Pre extends RenderFrameEvent {
        public Pre(float partialTick) { super(partialTick); }
    }
}
