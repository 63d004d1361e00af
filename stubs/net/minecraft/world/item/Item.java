// Stand-in for Minecraft's Item, with NeoForge's IItemExtension as the game patches it in.
package net.minecraft.world.item;

import net.neoforged.neoforge.common.extensions.IItemExtension;

public class Item implements IItemExtension {
    public Item(Properties properties) {}

    /** As in the game only items that take damage are enchantable, and no item of the stand-in world does. */
    public boolean isEnchantable(ItemStack stack) {
        return false;
    }

    public int getEnchantmentValue() { return 0; }

    public static class Properties {
        public Properties stacksTo(int size) { return this; }
    }
}
