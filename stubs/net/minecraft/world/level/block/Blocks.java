// Stand-in for Minecraft's block list: only the blocks the mod and the scenes use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(false);
    public static final Block STONE = new Block(true);

    private Blocks() {}
}
