// Stand-in for Minecraft's DamageSources: builds sources from a world's damage types.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) {
        this.types = access.registryOrThrow(Registries.DAMAGE_TYPE);
    }

    private DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(types.getHolderOrThrow(key), direct, causing);
    }

    public DamageSource generic() { return source(DamageTypes.GENERIC, null, null); }

    public DamageSource magic() { return source(DamageTypes.MAGIC, null, null); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }

    public DamageSource thorns(Entity causing) { return source(DamageTypes.THORNS, causing, causing); }

    /**
     * Always the explosion type; the game picks player explosion when both entities are given.
     */
    public DamageSource explosion(Entity direct, Entity causing) { return source(DamageTypes.EXPLOSION, direct, causing); }
}
