package com.dalsalin.exception_api_extension;

import com.dalsalin.exception_api_extension.common.AbstractGunScriptAPIExtension;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.item.ModernKineticGunScriptAPI;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import standin.Game;

/** The shared test scene: a game started in a folder of gun packs, with a player at the origin looking along +Z. */
final class Scene {
    final Path dir;
    final Game game;

    /** A gun's data file: TACZ's bullet and melee data, then the given exception_api_extension block. */
    static String gunData(String extension) {
        return """
                {
                  "bullet": {"damage": 8, "knockback": 0.5, "ignite": {"entity": true}, "ignite_entity_time": 3,
                    "extra_damage": {"armor_ignore": 0.25, "damage_adjust": [{"distance": 10, "damage": 8}, {"distance": 30, "damage": 5}]}},
                  "melee": {"default": {"damage": 6}},
                  "exception_api_extension": %s
                }
                """.formatted(extension);
    }

    private Scene(Path dir, Game game) {
        this.dir = dir;
        this.game = game;
    }

    /** Writes each (path under dir, content) pair, then starts the game there. */
    static Scene start(Path dir, String... files) throws Exception {
        for (int i = 0; i < files.length; i += 2) write(dir.resolve(files[i]), files[i + 1]);
        return new Scene(dir, Game.start(dir));
    }

    static void write(Path file, String content) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    /** Where a gun pack folder holds the data file of a gun or attachment id. */
    static String data(String kind, String id) {
        ResourceLocation rl = ResourceLocation.parse(id);
        return "tacz/pack/data/" + rl.getNamespace() + "/data/" + kind + "/" + rl.getPath() + "_data.json";
    }

    static String gun(String id) { return data("guns", id); }

    static ItemStack gunStack(String id) {
        ItemStack stack = new ItemStack(new ModernKineticGunItem());
        ((IGun) stack.getItem()).setGunId(stack, ResourceLocation.parse(id));
        return stack;
    }

    /** The player holds the gun; returns TACZ's script API for it, as a gun script gets it. */
    AbstractGunScriptAPIExtension api(ItemStack gun) {
        game.hold(gun);
        ModernKineticGunScriptAPI api = new ModernKineticGunScriptAPI();
        api.setShooter(game.player);
        api.setItemStack(gun);
        return (AbstractGunScriptAPIExtension) (Object) api;
    }

    Holder<Enchantment> enchantment(ResourceKey<Enchantment> key) {
        return game.server.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(key);
    }

    LivingEntity mob(EntityType<? extends LivingEntity> type, double x, double z) {
        LivingEntity mob = type.create(game.level);
        mob.setPos(x, 0, z);
        game.level.addFreshEntity(mob);
        return mob;
    }
}
