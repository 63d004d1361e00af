// Stand-in for Minecraft's attribute list: the attack damage the mod reads.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only attack damage is defined here, out of the game's many attributes.
 */
public final class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = new Holder.Reference<>(
            ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("attribute")),
                    ResourceLocation.withDefaultNamespace("generic.attack_damage")),
            new Attribute("attribute.name.generic.attack_damage", 1.0));

    private Attributes() {}
}
