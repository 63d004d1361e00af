// Stand-in for Minecraft's entity type tags the mod reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> SENSITIVE_TO_SMITE = tag("sensitive_to_smite");
    public static final TagKey<EntityType<?>> SENSITIVE_TO_BANE_OF_ARTHROPODS = tag("sensitive_to_bane_of_arthropods");
    public static final TagKey<EntityType<?>> SENSITIVE_TO_IMPALING = tag("sensitive_to_impaling");

    private EntityTypeTags() {}

    private static TagKey<EntityType<?>> tag(String name) {
        return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
