// Stand-in for Minecraft's data-driven Enchantment: description, supported items, exclusive set, max level.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    private final Component description;
    private final Set<Item> supportedItems;
    private final Set<ResourceLocation> exclusiveSet;
    private final int maxLevel;

    public Enchantment(Component description, Set<Item> supportedItems, Set<ResourceLocation> exclusiveSet, int maxLevel) {
        this.description = description;
        this.supportedItems = supportedItems;
        this.exclusiveSet = exclusiveSet;
        this.maxLevel = maxLevel;
    }

    /**
     * Reads an enchantment data file. Item tags name no item of the stand-in world (it holds no vanilla
     * weapons), so supported items come out empty; exclusive sets may list enchantment ids.
     */
    public static Enchantment fromJson(JsonObject json) {
        Set<ResourceLocation> exclusive = new HashSet<>();
        JsonElement ex = json.get("exclusive_set");
        if (ex != null && ex.isJsonArray()) ex.getAsJsonArray().forEach(e -> exclusive.add(ResourceLocation.parse(e.getAsString())));
        return new Enchantment(Component.translatable(json.getAsJsonObject("description").get("translate").getAsString()),
                Set.of(), exclusive, json.has("max_level") ? json.get("max_level").getAsInt() : 1);
    }

    public Component description() { return description; }

    public int getMaxLevel() { return maxLevel; }

    public boolean isSupportedItem(ItemStack stack) { return !stack.isEmpty() && supportedItems.contains(stack.getItem()); }

    public boolean isPrimaryItem(ItemStack stack) { return isSupportedItem(stack); }

    public boolean canEnchant(ItemStack stack) { return isSupportedItem(stack); }

    public static boolean areCompatible(Holder<Enchantment> a, Holder<Enchantment> b) {
        return !a.equals(b) && !a.value().exclusiveSet.contains(b.key().location())
                && !b.value().exclusiveSet.contains(a.key().location());
    }
}
