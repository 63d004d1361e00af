// Stand-in for Minecraft's HitResult: what a ray hit first.
package net.minecraft.world.phys;

public class HitResult {
    private final Type type;

    public HitResult(Type type) {
        this.type = type;
    }

    public Type getType() { return type; }

    public enum Type { MISS, BLOCK }
}
