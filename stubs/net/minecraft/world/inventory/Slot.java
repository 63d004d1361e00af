// Stand-in for Minecraft's menu Slot.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    private ItemStack item = ItemStack.EMPTY;

    public ItemStack getItem() { return item; }

    /**
     * Takes any stack without a mayPlace check, unlike the game's Slot.
     */
    public void set(ItemStack stack) { item = stack; }
}
