// Stand-in for Minecraft 1.16.5 (not the real game): the en_us language map, read from every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.util.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LanguageMap {
    /** The game turns %d / %.2f in language files into %s (arguments are shown as text). */
    private static final Pattern UNSUPPORTED_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([-#+ 0,(]*\\d*(?:\\.\\d+)?)([a-zA-Z%])");
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");

    private static LanguageMap instance;

    private final Map<String, String> entries = new HashMap<>();

    private LanguageMap() {}

    /** getInstance (loads the class path's en_us.json files on first use) */
    public static LanguageMap func_74808_a() {
        if (instance == null) {
            LanguageMap map = new LanguageMap();
            map.load();
            instance = map;
        }
        return instance;
    }

    /** getOrDefault: the translation, or the key itself */
    public String func_230503_a_(String key) {
        String v = entries.get(key);
        if (v == null) v = vanillaName(key);
        return v == null ? key : v;
    }

    /** func_230506_b_: has an entry for the key */
    public boolean func_230506_b_(String key) {
        return entries.containsKey(key) || vanillaName(key) != null;
    }

    /** The game's own en_us.json is not on the class path: its names of vanilla entities, items, blocks, effects and
     *  enchantments ("entity.minecraft.wandering_trader" = "Wandering Trader") are made from the registry name. */
    private static final Pattern VANILLA_NAME = Pattern.compile("(?:entity|item|block|effect|enchantment)\\.minecraft\\.([a-z0-9_]+)");

    private static String vanillaName(String key) {
        Matcher m = VANILLA_NAME.matcher(key);
        if (!m.matches()) return null;
        StringBuilder sb = new StringBuilder();
        for (String word : m.group(1).split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    /** Stand-in only: translate the key and fill in its arguments as TranslationTextComponent does
     *  (%s, %1$s, %d, %%; components give their getString(), other values String.valueOf). */
    public static String translate(String key, Object... args) {
        return format(func_74808_a().func_230503_a_(key), args);
    }

    /** Stand-in only: fill %s / %n$s / %d / %% in a pattern with the arguments. */
    public static String format(String pattern, Object... args) {
        if (pattern == null) return "";
        if (args == null) args = new Object[0];
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        int next = 0;
        while (m.find()) {
            sb.append(pattern, last, m.start());
            last = m.end();
            String conv = m.group(3);
            if ("%".equals(conv)) {
                sb.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) {
                sb.append(m.group());
                continue;
            }
            sb.append(render(args[index], m.group(2), conv));
        }
        sb.append(pattern.substring(last));
        return sb.toString();
    }

    private static String render(Object arg, String flags, String conv) {
        Object value = arg instanceof ITextComponent ? ((ITextComponent) arg).getString() : arg;
        String text = String.valueOf(value);
        char c = Character.toLowerCase(conv.charAt(0));
        if (c == 's') {
            return flags.isEmpty() ? text : String.format(Locale.ROOT, "%" + flags + "s", text);
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            try {
                if (c == 'd' || c == 'x' || c == 'o') {
                    boolean integral = n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
                    if (!integral && n.doubleValue() != Math.rint(n.doubleValue())) return text;
                    return String.format(Locale.ROOT, "%" + flags + conv, n.longValue());
                }
                if (c == 'f' || c == 'e' || c == 'g') {
                    return String.format(Locale.ROOT, "%" + flags + conv, n.doubleValue());
                }
            } catch (RuntimeException ignored) {
                return text;
            }
        }
        return text;
    }

    private void load() {
        Set<String> seen = new HashSet<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = LanguageMap.class.getClassLoader();
        try {
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                try {
                    if ("file".equals(url.getProtocol())) {
                        loadAssetsDir(new File(url.toURI()), seen);
                    } else if ("jar".equals(url.getProtocol())) {
                        URLConnection conn = url.openConnection();
                        if (conn instanceof JarURLConnection) {
                            conn.setUseCaches(false);
                            loadJar(((JarURLConnection) conn).getJarFileURL().getPath(), seen);
                        }
                    }
                } catch (Exception ignored) {
                    // an unreadable class path entry adds nothing
                }
            }
        } catch (IOException ignored) {
            // fall through to the class path scan
        }
        String cp = System.getProperty("java.class.path", "");
        for (String entry : cp.split(Pattern.quote(File.pathSeparator))) {
            if (entry.isEmpty()) continue;
            File f = new File(entry);
            try {
                if (f.isDirectory()) loadAssetsDir(new File(f, "assets"), seen);
                else if (f.isFile() && (entry.endsWith(".jar") || entry.endsWith(".zip"))) loadJar(f.getPath(), seen);
            } catch (Exception ignored) {
                // an unreadable class path entry adds nothing
            }
        }
    }

    private void loadAssetsDir(File assets, Set<String> seen) throws IOException {
        File[] namespaces = assets.listFiles();
        if (namespaces == null) return;
        for (File ns : namespaces) {
            File lang = new File(ns, "lang/en_us.json");
            if (lang.isFile() && seen.add(lang.getCanonicalPath())) {
                try (InputStream in = new FileInputStream(lang)) {
                    read(in);
                }
            }
        }
    }

    private void loadJar(String path, Set<String> seen) throws IOException {
        File file = new File(URLDecoder.decode(path, "UTF-8"));
        if (!file.isFile()) return;
        String canonical = file.getCanonicalPath();
        try (JarFile jar = new JarFile(file)) {
            Enumeration<JarEntry> it = jar.entries();
            while (it.hasMoreElements()) {
                JarEntry e = it.nextElement();
                if (LANG_ENTRY.matcher(e.getName()).matches() && seen.add(canonical + "!" + e.getName())) {
                    try (InputStream in = jar.getInputStream(e)) {
                        read(in);
                    }
                }
            }
        }
    }

    private void read(InputStream in) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(r);
            if (!root.isJsonObject()) return;
            JsonObject o = root.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    entries.put(e.getKey(), UNSUPPORTED_FORMAT.matcher(e.getValue().getAsString()).replaceAll("%$1s"));
                }
            }
        }
    }
}
