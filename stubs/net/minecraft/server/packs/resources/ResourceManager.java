// Stand-in for Minecraft's resource manager: reads <type>/<namespace>/<path> from folder or zip packs, the last pack first.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final String type;
    private final List<Path> packs;

    /** type is "data" for a server and "assets" for a client. */
    public ResourceManager(String type, List<Path> packs) {
        this.type = type;
        this.packs = new ArrayList<>(packs);
    }

    public Optional<Resource> getResource(ResourceLocation id) {
        String relative = type + "/" + id.getNamespace() + "/" + id.getPath();
        for (int i = packs.size() - 1; i >= 0; i--) {
            byte[] data = read(packs.get(i), relative);
            if (data != null) return Optional.of(new Resource(data));
        }
        return Optional.empty();
    }

    /** Every file under <type>/<namespace>/<directory>/ in any pack, by its id. */
    public Map<ResourceLocation, Resource> listResources(String directory) {
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        for (Path pack : packs) {
            for (String name : entries(pack)) {
                String[] parts = name.split("/", 3);
                if (parts.length == 3 && parts[0].equals(type) && parts[2].startsWith(directory + "/") && !name.endsWith("/")) {
                    // A file whose namespace or path is not a valid id throws here; the game logs
                    // such files and skips them.
                    found.put(ResourceLocation.fromNamespaceAndPath(parts[1], parts[2]), new Resource(read(pack, name)));
                }
            }
        }
        return found;
    }

    private static byte[] read(Path pack, String relative) {
        try {
            if (Files.isDirectory(pack)) {
                Path file = pack.resolve(relative);
                return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            }
            try (ZipFile zip = new ZipFile(pack.toFile())) {
                ZipEntry entry = zip.getEntry(relative);
                return entry == null ? null : zip.getInputStream(entry).readAllBytes();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static List<String> entries(Path pack) {
        List<String> names = new ArrayList<>();
        try {
            if (Files.isDirectory(pack)) {
                try (Stream<Path> walk = Files.walk(pack)) {
                    walk.filter(Files::isRegularFile).forEach(p -> names.add(pack.relativize(p).toString().replace('\\', '/')));
                }
            } else if (Files.isRegularFile(pack)) {
                try (ZipFile zip = new ZipFile(pack.toFile())) {
                    for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) names.add(e.nextElement().getName());
                }
            }
        } catch (IOException ignored) {
            // an unreadable pack lists nothing
        }
        return names;
    }
}
