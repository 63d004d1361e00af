// Stand-in for Minecraft's AnvilMenu: merges the right slot's enchantments into a copy of the left item.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class AnvilMenu {
    private final Slot[] slots = {new Slot(), new Slot(), new Slot()};

    public Slot getSlot(int index) { return slots[index]; }

    /**
     * No experience cost, repair or renaming is worked out, unlike the game's anvil; only
     * enchantments are merged.
     */
    public void createResult() {
        ItemStack left = slots[0].getItem();
        ItemStack right = slots[1].getItem();
        if (left.isEmpty() || right.isEmpty()) {
            slots[2].set(ItemStack.EMPTY);
            return;
        }
        ItemStack result = left.copy();
        ItemEnchantments merged = result.getEnchantments();
        boolean changed = false;
        for (Holder<Enchantment> added : right.getEnchantments().keySet()) {
            boolean compatible = left.supportsEnchantment(added);
            for (Holder<Enchantment> existing : List.copyOf(merged.keySet())) {
                if (!existing.equals(added) && !Enchantment.areCompatible(added, existing)) compatible = false;
            }
            if (!compatible) continue;
            int had = merged.getLevel(added);
            int level = right.getEnchantments().getLevel(added);
            merged.set(added, had == level ? Math.min(level + 1, added.value().getMaxLevel()) : Math.max(had, level));
            changed = true;
        }
        slots[2].set(changed ? result : ItemStack.EMPTY);
    }
}
