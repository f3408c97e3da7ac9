// Stand-in for Forge 36 (not the real Forge): loads a mod as Forge would: mod bus, construction, registry events, setup events.
package net.minecraftforge.fml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

public final class StandInLoader {
    private static final byte[] INJECT_DESCRIPTOR =
            ("L" + CapabilityInject.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);

    /** A place to look for @CapabilityInject fields: a class-path root and a package path inside it. */
    private static final class Root {
        final ClassLoader loader;
        final URL classFile;
        final String className;
        final String packagePath;

        Root(Class<?> clazz, String packagePath) {
            this.loader = clazz.getClassLoader() != null ? clazz.getClassLoader() : ClassLoader.getSystemClassLoader();
            this.className = clazz.getName();
            this.classFile = loader.getResource(className.replace('.', '/') + ".class");
            this.packagePath = packagePath;
        }
    }

    private static final Map<Class<?>, Object> loadedMods = new LinkedHashMap<Class<?>, Object>();
    private static final List<Root> roots = new ArrayList<Root>();
    private static List<Field> injectFields;

    private StandInLoader() {
    }

    /**
     * Loads the mod: a mod event bus for FMLJavaModLoadingContext, the mod's constructor, the registry events
     * (blocks, items, effects, enchantments, entity types, tile entity types, ...), FMLCommonSetupEvent and
     * FMLClientSetupEvent, each followed by the work given to enqueueWork. Loading the same class again returns
     * the instance made the first time.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T loadMod(Class<T> modClass) {
        Object existing = loadedMods.get(modClass);
        if (existing != null) {
            return (T) existing;
        }
        if (!modClass.isAnnotationPresent(Mod.class)) {
            throw new IllegalArgumentException(modClass.getName() + " is not annotated with @Mod");
        }
        String pkg = modClass.getPackage() != null ? modClass.getPackage().getName() : "";
        roots.add(new Root(modClass, pkg.replace('.', '/')));
        injectFields = null;

        EventBus modBus = new EventBus();
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));

        T instance;
        try {
            Constructor<T> ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            instance = ctor.newInstance();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Failed to construct mod " + modClass.getName(), cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to construct mod " + modClass.getName(), e);
        }
        loadedMods.put(modClass, instance);

        IForgeRegistry<?>[] order = ForgeRegistries.loadOrder();
        for (IForgeRegistry<?> r : order) {
            ((ForgeRegistry<?>) r).loadVanilla();
        }
        for (IForgeRegistry<?> r : order) {
            ForgeRegistry<?> reg = (ForgeRegistry<?>) r;
            modBus.post(reg.newRegisterEvent());
            reg.updateRegistryObjects();
        }

        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runEnqueuedWork();

        FMLClientSetupEvent client = new FMLClientSetupEvent();
        modBus.post(client);
        client.runEnqueuedWork();
        return instance;
    }

    /**
     * Stand-in only: every static field annotated @CapabilityInject in the loaded mods' classes (scanned once, from the
     * directory or jar that holds each mod class). Before any mod is loaded, the caller's top-level package is scanned.
     */
    public static synchronized List<Field> capabilityInjectFields() {
        if (injectFields != null) {
            return injectFields;
        }
        List<Root> toScan = new ArrayList<Root>(roots);
        if (toScan.isEmpty()) {
            Class<?> caller = findCaller();
            if (caller != null) {
                String name = caller.getName();
                int dot = name.indexOf('.');
                toScan.add(new Root(caller, dot < 0 ? "" : name.substring(0, dot)));
            }
        }
        List<Field> found = new ArrayList<Field>();
        for (Root root : toScan) {
            List<String> candidates = new ArrayList<String>();
            try {
                scanRoot(root, candidates);
            } catch (IOException e) {
                throw new RuntimeException("Could not scan the classes of " + root.className, e);
            }
            for (String className : candidates) {
                Class<?> c;
                try {
                    c = Class.forName(className, false, root.loader);
                } catch (ClassNotFoundException | LinkageError e) {
                    continue;
                }
                Field[] fields;
                try {
                    fields = c.getDeclaredFields();
                } catch (LinkageError e) {
                    continue;
                }
                for (Field f : fields) {
                    if (Modifier.isStatic(f.getModifiers()) && f.isAnnotationPresent(CapabilityInject.class) && !found.contains(f)) {
                        found.add(f);
                    }
                }
            }
        }
        injectFields = found;
        return found;
    }

    private static Class<?> findCaller() {
        for (StackTraceElement el : new Throwable().getStackTrace()) {
            String n = el.getClassName();
            if (!n.startsWith("net.minecraftforge.") && !n.startsWith("java.") && !n.startsWith("sun.") && !n.startsWith("jdk.")) {
                try {
                    return Class.forName(n, false, StandInLoader.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Adds the names of classes under root.packagePath whose bytes mention the @CapabilityInject descriptor. */
    private static void scanRoot(Root root, List<String> out) throws IOException {
        if (root.classFile == null) {
            return;
        }
        String url = root.classFile.toString();
        String classPath = root.className.replace('.', '/') + ".class";
        String prefix = root.packagePath.isEmpty() ? "" : root.packagePath + "/";
        if (url.startsWith("jar:")) {
            String jarPath = url.substring("jar:".length(), url.indexOf("!/"));
            File jar = new File(URLDecoder.decode(new URL(jarPath).getPath(), "UTF-8"));
            try (JarFile jf = new JarFile(jar)) {
                Enumeration<JarEntry> en = jf.entries();
                while (en.hasMoreElements()) {
                    JarEntry e = en.nextElement();
                    String n = e.getName();
                    if (n.endsWith(".class") && n.startsWith(prefix)) {
                        try (InputStream in = jf.getInputStream(e)) {
                            if (mentionsInject(readAll(in))) {
                                out.add(n.substring(0, n.length() - 6).replace('/', '.'));
                            }
                        }
                    }
                }
            }
        } else if (url.startsWith("file:")) {
            File classFile = new File(URLDecoder.decode(root.classFile.getPath(), "UTF-8"));
            String path = classFile.getPath().replace(File.separatorChar, '/');
            if (!path.endsWith(classPath)) {
                return;
            }
            File base = new File(path.substring(0, path.length() - classPath.length()));
            File dir = prefix.isEmpty() ? base : new File(base, root.packagePath);
            scanDir(dir, prefix, out);
        }
    }

    private static void scanDir(File dir, String prefix, List<String> out) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scanDir(f, prefix + f.getName() + "/", out);
            } else if (f.getName().endsWith(".class")) {
                byte[] bytes;
                try (InputStream in = new FileInputStream(f)) {
                    bytes = readAll(in);
                }
                if (mentionsInject(bytes)) {
                    String n = prefix + f.getName();
                    out.add(n.substring(0, n.length() - 6).replace('/', '.'));
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static boolean mentionsInject(byte[] bytes) {
        byte[] pat = INJECT_DESCRIPTOR;
        outer:
        for (int i = 0; i + pat.length <= bytes.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (bytes[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
