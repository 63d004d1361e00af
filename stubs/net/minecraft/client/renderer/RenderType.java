// Stand-in for Minecraft's RenderType: a named way of drawing.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LIGHTNING = new RenderType("lightning");
    private final String name;

    protected RenderType(String name) { this.name = name; }

    public static RenderType lightning() { return LIGHTNING; }

    @Override
    public String toString() { return name; }
}
