// Stand-in for Minecraft's EntityType: factory, size and tags; the few vanilla types the stand-in world uses.
package net.minecraft.world.entity;

import java.util.Set;

import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<LivingEntity> ZOMBIE = vanilla("zombie", LivingEntity::new, MobCategory.MONSTER, 0.6F, 1.95F, Set.of(EntityTypeTags.SENSITIVE_TO_SMITE));
    public static final EntityType<LivingEntity> SPIDER = vanilla("spider", LivingEntity::new, MobCategory.MONSTER, 1.4F, 0.9F, Set.of(EntityTypeTags.SENSITIVE_TO_BANE_OF_ARTHROPODS));
    public static final EntityType<LivingEntity> GUARDIAN = vanilla("guardian", LivingEntity::new, MobCategory.MONSTER, 0.85F, 0.85F, Set.of(EntityTypeTags.SENSITIVE_TO_IMPALING));
    public static final EntityType<LivingEntity> PIG = vanilla("pig", LivingEntity::new, MobCategory.CREATURE, 0.9F, 0.9F, Set.of());
    public static final EntityType<ArmorStand> ARMOR_STAND = vanilla("armor_stand", ArmorStand::new, MobCategory.MISC, 0.5F, 1.975F, Set.of());
    /**
     * With a null factory, create on this type throws NullPointerException, where the game's
     * player type makes nothing and gives null.
     */
    public static final EntityType<LivingEntity> PLAYER = vanilla("player", null, MobCategory.MISC, 0.6F, 1.8F, Set.of());

    private final String name;
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final Set<TagKey<EntityType<?>>> tags;

    private EntityType(String name, EntityFactory<T> factory, float width, float height, Set<TagKey<EntityType<?>>> tags) {
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.tags = tags;
    }

    /**
     * The category is dropped, so no type here keeps one, unlike the game's EntityType, which
     * reports it through getCategory.
     */
    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory, MobCategory category, float w, float h, Set<TagKey<EntityType<?>>> tags) {
        return new EntityType<>("minecraft:" + name, factory, w, h, tags);
    }

    public T create(Level level) { return factory.create(this, level); }

    public boolean is(TagKey<EntityType<?>> tag) { return tags.contains(tag); }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    @Override
    public String toString() { return name; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Both this and updateInterval ignore their argument, where the game stores them for
         * entity tracking.
         */
        public Builder<T> clientTrackingRange(int range) { return this; }

        public Builder<T> updateInterval(int interval) { return this; }

        public EntityType<T> build(String name) { return new EntityType<>(name, factory, width, height, Set.of()); }
    }
}
