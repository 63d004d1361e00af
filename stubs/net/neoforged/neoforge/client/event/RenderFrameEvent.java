// Stand-in for NeoForge's RenderFrameEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class RenderFrameEvent extends Event {
    public static class Pre extends RenderFrameEvent {
        /**
         * The partial tick is ignored, while NeoForge's event keeps it.
         */
        public Pre(float partialTick) {}
    }
}
