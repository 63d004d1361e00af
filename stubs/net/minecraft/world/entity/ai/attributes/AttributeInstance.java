// Stand-in for Minecraft's AttributeInstance: a base value plus ADD_VALUE modifiers by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute) {
        this.baseValue = attribute.value().defaultValue();
    }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public void removeModifier(AttributeModifier modifier) { modifiers.remove(modifier.id()); }

    /**
     * Only sums the amounts, with no multiplying operations and no clamping to the attribute's
     * range, unlike the game.
     */
    public double getValue() {
        return baseValue + modifiers.values().stream().mapToDouble(AttributeModifier::amount).sum();
    }
}
