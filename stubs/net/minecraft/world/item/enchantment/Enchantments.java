// Stand-in for Minecraft's enchantment keys, and the vanilla ones the mod names for a world's registry.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = key("bane_of_arthropods");
    public static final ResourceKey<Enchantment> IMPALING = key("impaling");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> THORNS = key("thorns");

    private Enchantments() {}

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    public static void bootstrap(Registry<Enchantment> registry) {
        Set<ResourceLocation> damage = Set.of(SHARPNESS.location(), SMITE.location(), BANE_OF_ARTHROPODS.location(), IMPALING.location());
        for (ResourceKey<Enchantment> key : new ResourceKey[] {SHARPNESS, SMITE, BANE_OF_ARTHROPODS, IMPALING, LOOTING, THORNS}) {
            String name = key.location().getPath();
            boolean isDamage = damage.contains(key.location());
            // Supported items are left empty, so no stack supports any of these enchantments,
            // unlike the game's own definitions.
            registry.register(key.location(), new Enchantment(Component.translatable("enchantment.minecraft." + name),
                    Set.of(), isDamage ? damage : Set.of(), isDamage ? 5 : 3));
        }
    }
}
