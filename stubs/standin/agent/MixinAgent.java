// Stand-in for NeoForge's loader (FML) applying the mod's mixins: a Java agent running Mixin over every loaded class.
package standin.agent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.IGlobalPropertyService;

public final class MixinAgent implements ClassFileTransformer {
    private static final String[] SKIPPED = {"java/", "jdk/", "sun/", "com/sun/", "javax/",
            "org/spongepowered/", "org/objectweb/asm/", "com/google/", "standin/agent/"};
    private static final Pattern CONFIG = Pattern.compile("^config\\s*=\\s*\"([^\"]+)\"");
    /** A class header cut short: the JVM raises ClassFormatError where the class is loaded. */
    private static final byte[] BROKEN_CLASS = {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};

    private final IMixinTransformer transformer;
    private final Instrumentation inst;

    private MixinAgent(IMixinTransformer transformer, Instrumentation inst) {
        this.transformer = transformer;
        this.inst = inst;
    }

    public static void premain(String args, Instrumentation inst) throws IOException {
        System.setProperty("mixin.service", MixinService.class.getName());
        registerPropertyService(inst);
        MixinBootstrap.init();
        boolean server = "dedicated_server".equals(System.getProperty("standin.dist"));
        MixinEnvironment.getDefaultEnvironment()
                .setSide(server ? MixinEnvironment.Side.SERVER : MixinEnvironment.Side.CLIENT);
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        MixinService.gotoDefaultPhase();
        inst.addTransformer(new MixinAgent(MixinService.createTransformer(), inst));
    }

    /**
     * Mixin finds its global property service only through ServiceLoader (no system property for it in this
     * version), and the agent jar holds classes only, so list ours in a one-entry jar on the system class path.
     */
    private static void registerPropertyService(Instrumentation inst) throws IOException {
        Path jar = Files.createTempFile("standin-mixin-services", ".jar");
        jar.toFile().deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("META-INF/services/" + IGlobalPropertyService.class.getName()));
            out.write((GlobalProperties.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        inst.appendToSystemClassLoaderSearch(new JarFile(jar.toFile()));
    }

    /** The {@code config} of each {@code [[mixins]]} entry in every META-INF/neoforge.mods.toml. */
    private static Set<String> mixinConfigs() throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8))) {
                boolean inMixins = false;
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.startsWith("[")) {
                        inMixins = line.equals("[[mixins]]");
                    }
                    Matcher m = CONFIG.matcher(line);
                    if (inMixins && m.find()) {
                        configs.add(m.group(1));
                    }
                }
            }
        }
        return configs;
    }

    /**
     * Mixin renames a mixin's inner classes (such as a record) for each target and makes them on request; the
     * class loader cannot ask for them, so each one a mixed class names is written to a jar on the class path.
     */
    private void addSyntheticClasses(ClassLoader loader, byte[] mixed) throws IOException {
        Set<String> referenced = new LinkedHashSet<>();
        new ClassReader(mixed).accept(new ClassRemapper(new ClassVisitor(Opcodes.ASM9) {}, new Remapper() {
            @Override
            public String map(String internalName) {
                referenced.add(internalName);
                return internalName;
            }
        }), 0);
        Map<String, byte[]> synthetic = new LinkedHashMap<>();
        for (String ref : referenced) {
            if (loader.getResource(ref + ".class") == null) {
                byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), ref.replace('/', '.'));
                if (generated != null) {
                    synthetic.put(ref, generated);
                }
            }
        }
        if (synthetic.isEmpty()) {
            return;
        }
        Path jar = Files.createTempFile("standin-mixin-synthetic", ".jar");
        jar.toFile().deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            for (Map.Entry<String, byte[]> entry : synthetic.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey() + ".class"));
                out.write(entry.getValue());
            }
        }
        inst.appendToSystemClassLoaderSearch(new JarFile(jar.toFile()));
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (name == null || loader == null || redefined != null) {
            return null;
        }
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) {
                return null;
            }
        }
        ClassLoader previous = MixinService.LOADER.get();
        MixinService.LOADER.set(loader);
        try {
            byte[] out = transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), name.replace('/', '.'), bytes);
            if (out == bytes) {
                return null;
            }
            addSyntheticClasses(loader, out);
            return out;
        } catch (Throwable t) {
            // The JVM would swallow this and load the class unmixed: say it, and make the class load fail.
            System.err.println("[standin mixin agent] FAILED to apply mixins to " + name.replace('/', '.') + ":");
            t.printStackTrace();
            return BROKEN_CLASS;
        } finally {
            MixinService.LOADER.set(previous);
        }
    }
}
