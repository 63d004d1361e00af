// Stand-in for Minecraft's RenderType: a way of drawing.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LIGHTNING = new RenderType();

    public static RenderType lightning() { return LIGHTNING; }
}
