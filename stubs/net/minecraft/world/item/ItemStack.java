// Stand-in for Minecraft's ItemStack: item, count, enchantments and custom data.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    /**
     * The count is fixed at construction, where the game's stack can grow and shrink.
     */
    private final int count;
    private final ItemEnchantments enchantments;
    private final CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this(item, count, new ItemEnchantments(), new CompoundTag()); }

    private ItemStack(Item item, int count, ItemEnchantments enchantments, CompoundTag tag) {
        this.item = item;
        this.count = count;
        this.enchantments = enchantments;
        this.tag = tag;
    }

    public boolean isEmpty() { return item == null || count <= 0; }

    public Item getItem() { return item; }

    public CompoundTag getOrCreateTag() { return tag; }

    /**
     * Returns the live map, so changes made through it alter this stack, where the game's
     * enchantments component is immutable.
     */
    public ItemEnchantments getEnchantments() { return enchantments; }

    public void enchant(Holder<Enchantment> enchantment, int level) { enchantments.set(enchantment, level); }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, enchantments.copy(), tag.copy()); }

    public boolean isEnchantable() { return !isEmpty() && item.isEnchantable(this); }

    public int getEnchantmentValue() { return item.getEnchantmentValue(this); }

    public boolean isPrimaryItemFor(Holder<Enchantment> enchantment) { return item.isPrimaryItemFor(this, enchantment); }

    public boolean supportsEnchantment(Holder<Enchantment> enchantment) { return item.supportsEnchantment(this, enchantment); }

    public boolean onEntitySwing(LivingEntity entity) { return item.onEntitySwing(this, entity); }

    @Override
    public String toString() { return isEmpty() ? "empty" : count + " " + item; }
}
