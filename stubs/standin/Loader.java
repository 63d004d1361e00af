// Stand-in for NeoForge's loader (FML): builds the mod bus, constructs the @Mod class, registers the
// @EventBusSubscriber classes and posts the registration events. The mixins are applied by standin.agent.
package standin;

import com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class Loader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static IEventBus modBus;
    private static Path modRoot;

    private Loader() {}

    /** The folder the mod's classes and resources are loaded from. */
    public static Path modRoot() {
        if (modRoot == null) {
            URL toml = ClassLoader.getSystemResource(MODS_TOML);
            if (toml == null) throw new IllegalStateException("No " + MODS_TOML + " on the class path");
            try {
                modRoot = Path.of(toml.toURI()).getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return modRoot;
    }

    /** Loads the mod once per JVM, as the game does at start; returns the mod bus. */
    public static synchronized IEventBus load() throws Exception {
        if (modBus != null) return modBus;
        String toml = Files.readString(modRoot().resolve(MODS_TOML));
        Matcher modIds = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        if (!modIds.find()) throw new IllegalStateException("No modId in " + MODS_TOML);
        String modId = modIds.group(1);
        // Only these four ids count as loaded, so ModList.isLoaded is false for any other mod,
        // while FML lists every mod it loads.
        Arrays.asList("minecraft", "neoforge", "tacz", modId).forEach(ModList.get()::add);

        IEventBus bus = BusBuilder.builder().build();
        List<String> modClasses = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        scan(modId, modClasses, subscribers);
        for (String name : modClasses) {
            // Only a constructor taking (IEventBus, ModContainer) is looked up, while FML also
            // accepts other argument lists.
            Class.forName(name).getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, new ModContainer(modId));
        }
        for (String name : subscribers) {
            Class<?> type = Class.forName(name);
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (!Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) continue;
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? bus : NeoForge.EVENT_BUS).register(type);
        }
        // Only the entity type and mob effect registries get a RegisterEvent here, while NeoForge
        // fires one for every registry.
        bus.post(new RegisterEvent(BuiltInRegistries.ENTITY_TYPE));
        bus.post(new RegisterEvent(BuiltInRegistries.MOB_EFFECT));
        bus.post(new RegisterPayloadHandlersEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) {
            bus.post(new EntityRenderersEvent.RegisterRenderers());
            PlayerAnimatorCompat.init();
        }
        modBus = bus;
        return bus;
    }

    /** Reads the annotations of every class file of the mod without loading it, as FML's scan does. */
    private static void scan(String modId, List<String> modClasses, List<String> subscribers) throws IOException {
        try (Stream<Path> files = Files.walk(modRoot())) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    ClassReader reader = new ClassReader(in);
                    String name = reader.getClassName().replace('/', '.');
                    reader.accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            boolean isMod = descriptor.equals("L" + Mod.class.getName().replace('.', '/') + ";");
                            boolean isSubscriber = descriptor.equals("L" + EventBusSubscriber.class.getName().replace('.', '/') + ";");
                            if (!isMod && !isSubscriber) return null;
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String key, Object value) {
                                    // A class counts only when its annotation states value or
                                    // modid as this modId. A subscriber that leaves modid at its
                                    // default is skipped, while FML takes it as belonging to the
                                    // mod that contains it.
                                    if (modId.equals(value) && (isMod ? "value" : "modid").equals(key)) {
                                        (isMod ? modClasses : subscribers).add(name);
                                    }
                                }
                            };
                        }
                    }, ClassReader.SKIP_CODE);
                }
            }
        }
    }
}
