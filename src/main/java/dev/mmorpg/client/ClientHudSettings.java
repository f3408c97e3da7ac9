/*
 * Keeps one ability-HUD toggle in memory and mirrors it to a properties file in the config folder
 * under field_71412_D. load must run before the flag is relied on, and setAbilityHudEnabled writes
 * to disk at once. A read failure leaves the flag enabled, and a write failure is ignored.
 */
package dev.mmorpg.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;

public final class ClientHudSettings {
    private static final String FILE_NAME = "mmorpg-client.properties";
    private static final String KEY_ABILITY_HUD = "abilityHudEnabled";

    private static boolean abilityHudEnabled = true;

    private ClientHudSettings() {
    }

    public static void load() {
        // The reset means a missing file is created holding true, and a failed read also ends on
        // true.
        abilityHudEnabled = true;
        Path file = getSettingsFile();
        if (!Files.exists(file)) {
            save();
            return;
        }

        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            properties.load(in);
            // A missing key keeps the HUD on, but any present value other than "true" in any
            // letter case, such as "yes" or "1", turns it off.
            abilityHudEnabled = Boolean.parseBoolean(properties.getProperty(KEY_ABILITY_HUD, "true"));
        } catch (IOException ignored) {
            abilityHudEnabled = true;
        }
    }

    public static void save() {
        Path file = getSettingsFile();
        try {
            // The config folder is created if absent, so the first save works in a fresh game
            // directory.
            Files.createDirectories(file.getParent());
            Properties properties = new Properties();
            properties.setProperty(KEY_ABILITY_HUD, Boolean.toString(abilityHudEnabled));
            try (OutputStream out = Files.newOutputStream(file)) {
                properties.store(out, "MMORPG client settings");
            }
        } catch (IOException ignored) {
        }
    }

    public static boolean isAbilityHudEnabled() {
        return abilityHudEnabled;
    }

    public static void setAbilityHudEnabled(boolean enabled) {
        abilityHudEnabled = enabled;
        save();
    }

    private static Path getSettingsFile() {
        return Minecraft.func_71410_x().field_71412_D.toPath().resolve("config").resolve(FILE_NAME);
    }
}
