// Stand-in for NeoForge's IItemExtension: the item hooks NeoForge adds, with their defaults.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public interface IItemExtension {
    private Item self() { return (Item) this; }

    default int getEnchantmentValue(ItemStack stack) { return self().getEnchantmentValue(); }

    default boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> enchantment) {
        return enchantment.value().isPrimaryItem(stack);
    }

    default boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return enchantment.value().isSupportedItem(stack);
    }

    /** True cancels the swing. */
    default boolean onEntitySwing(ItemStack stack, LivingEntity entity) { return false; }
}
