// Stand-in for Minecraft's integrated server: its registries, data packs, one level, ticks and /reload.
package net.minecraft.server;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final List<Path> dataPacks;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private ResourceManager resourceManager;
    private final ServerLevel overworld;

    /** dataPacks: mod resources and world data packs (folders or zips), lowest priority first. */
    public MinecraftServer(List<Path> dataPacks) {
        this.dataPacks = new ArrayList<>(dataPacks);
        this.resourceManager = new ResourceManager("data", this.dataPacks);
        // Damage types come only from bootstrap code here, where the game loads them, like
        // enchantments, from data packs.
        Registry<DamageType> damageTypes = new Registry<>(Registries.DAMAGE_TYPE);
        DamageTypes.bootstrap(damageTypes);
        registryAccess.add(damageTypes);
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
        Enchantments.bootstrap(enchantments);
        resourceManager.listResources("enchantment").forEach((file, resource) -> enchantments.register(
                ResourceLocation.fromNamespaceAndPath(file.getNamespace(), file.getPath().replaceAll("^enchantment/|\\.json$", "")),
                Enchantment.fromJson(parse(resource))));
        registryAccess.add(enchantments);
        this.overworld = new ServerLevel(this);
        ServerLifecycleHooks.setCurrentServer(this);
    }

    private static com.google.gson.JsonObject parse(Resource resource) {
        try (InputStreamReader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public ServerLevel overworld() { return overworld; }

    /**
     * Posts only the Pre tick event and ticks one level's entities; the game also posts the Post
     * event and ticks every level.
     */
    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        overworld.tickEntities();
    }

    /** /reload: the data packs are read again and synced to the players. */
    public void reloadResources() {
        resourceManager = new ResourceManager("data", dataPacks);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(null));
    }
}
