// Stand-in for Minecraft's Item, with NeoForge's IItemExtension as the game patches it in.
package net.minecraft.world.item;

import net.neoforged.neoforge.common.extensions.IItemExtension;

public class Item implements IItemExtension {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    /** As in the game: only unstackable items that can take damage are enchantable. */
    public boolean isEnchantable(ItemStack stack) {
        return properties.maxStackSize == 1 && properties.maxDamage > 0;
    }

    public int getEnchantmentValue() { return 0; }

    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }
    }
}
