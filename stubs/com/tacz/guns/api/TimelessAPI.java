// Stand-in for TACZ's TimelessAPI: gun and attachment indexes from the gun packs' data files, gun displays from their assets.
package com.tacz.guns.api;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

public final class TimelessAPI {
    private static final Gson GSON = new Gson();
    private static final Map<String, GunDisplayInstance> DISPLAYS = new ConcurrentHashMap<>();

    private TimelessAPI() {}

    /** Gun packs: every folder or zip under <game dir>/tacz. */
    private static List<Path> gunPacks() {
        Path root = FMLPaths.GAMEDIR.get().resolve("tacz");
        if (!Files.isDirectory(root)) return List.of();
        try (Stream<Path> packs = Files.list(root)) {
            return new ArrayList<>(packs.sorted().toList());
        } catch (IOException e) {
            return List.of();
        }
    }

    private static <T> Optional<T> read(String type, ResourceLocation file, Class<T> pojo) {
        Optional<Resource> resource = new ResourceManager(type, gunPacks()).getResource(file);
        if (resource.isEmpty()) return Optional.empty();
        try (InputStreamReader reader = new InputStreamReader(resource.get().open(), StandardCharsets.UTF_8)) {
            JsonReader json = new JsonReader(reader);
            json.setLenient(true);
            return Optional.ofNullable(GSON.fromJson(json, pojo));
        } catch (IOException | RuntimeException e) {
            return Optional.empty();
        }
    }

    private static ResourceLocation file(ResourceLocation id, String folder, String suffix) {
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), folder + "/" + id.getPath() + suffix + ".json");
    }

    /**
     * Unlike TACZ, which serves indexes loaded with its packs, this rereads the data file on every
     * call and gives empty on any read failure.
     */
    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return read("data", file(gunId, "data/guns", "_data"), GunData.class).map(CommonGunIndex::new);
    }

    public static Optional<CommonAttachmentIndex> getCommonAttachmentIndex(ResourceLocation attachmentId) {
        return read("data", file(attachmentId, "data/attachments", "_data"), CommonAttachmentIndex.AttachmentData.class)
                .map(CommonAttachmentIndex::new);
    }

    public static Optional<GunDisplayInstance> getGunDisplay(ItemStack stack) {
        IGun gun = IGun.getIGunOrNull(stack);
        return gun == null ? Optional.empty() : getGunDisplay(gun.getGunDisplayId(stack));
    }

    /** One instance per game directory and display id, read from assets/<ns>/display/guns/<path>_display.json. */
    public static Optional<GunDisplayInstance> getGunDisplay(ResourceLocation displayId) {
        if (displayId == null) return Optional.empty();
        String key = FMLPaths.GAMEDIR.get() + "|" + displayId;
        GunDisplayInstance cached = DISPLAYS.get(key);
        if (cached != null) return Optional.of(cached);
        // Display instances are cached only once found, so a display missing on the first call is
        // looked up again later.
        Optional<GunDisplayInstance> display = read("assets", file(displayId, "display/guns", "_display"), GunDisplayInstance.class);
        display.ifPresent(d -> DISPLAYS.put(key, d));
        return display;
    }
}
