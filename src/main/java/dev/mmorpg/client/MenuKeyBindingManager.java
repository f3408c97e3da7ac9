/*
 * Registers the two key bindings that open the menu and the class screen, and answers whether a
 * raw key code or mouse button matches them. init creates both bindings with default keys L and O,
 * limited to in-game use, and registers them once; later calls do nothing. Every public query
 * calls ensureLoaded first, so a query made before init still creates and registers the bindings.
 * The describe methods hand the binding's current input to AbilityBindingManager.formatInput to
 * build a display label.
 */
package dev.mmorpg.client;

import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.util.InputMappings;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.fml.client.registry.ClientRegistry;

import org.lwjgl.glfw.GLFW;

public final class MenuKeyBindingManager {
    private static final String KEY_CATEGORY = "key.categories.mmorpg";
    private static final String KEY_MENU = "key.mmorpg.open_menu";
    private static final String KEY_CLASS = "key.mmorpg.open_class";

    /**
     * Guards init, so the bindings are created and registered only once for the life of the
     * client.
     */
    private static boolean initialized = false;
    private static KeyBinding openMenuKey;
    private static KeyBinding openClassKey;

    private MenuKeyBindingManager() {
    }

    public static void init() {
        if (initialized) {
            return;
        }

        initialized = true;

        openMenuKey = new KeyBinding(
                KEY_MENU,
                KeyConflictContext.IN_GAME,
                InputMappings.Type.KEYSYM,
                GLFW.GLFW_KEY_L,
                KEY_CATEGORY
        );

        openClassKey = new KeyBinding(
                KEY_CLASS,
                KeyConflictContext.IN_GAME,
                InputMappings.Type.KEYSYM,
                GLFW.GLFW_KEY_O,
                KEY_CATEGORY
        );

        ClientRegistry.registerKeyBinding(openMenuKey);
        ClientRegistry.registerKeyBinding(openClassKey);
    }

    public static boolean matchesOpenMenuKeyboard(int keyCode) {
        ensureLoaded();
        return matchesKeyboard(openMenuKey, keyCode);
    }

    public static boolean matchesOpenMenuMouse(int button) {
        ensureLoaded();
        return matchesMouse(openMenuKey, button);
    }

    public static boolean matchesOpenClassKeyboard(int keyCode) {
        ensureLoaded();
        return matchesKeyboard(openClassKey, keyCode);
    }

    public static boolean matchesOpenClassMouse(int button) {
        ensureLoaded();
        return matchesMouse(openClassKey, button);
    }

    public static String describeOpenMenuBinding() {
        ensureLoaded();
        return AbilityBindingManager.formatInput(copyInput(openMenuKey.getKey()));
    }

    public static String describeOpenClassBinding() {
        ensureLoaded();
        return AbilityBindingManager.formatInput(copyInput(openClassKey.getKey()));
    }

    /**
     * Makes every query work no matter whether init already ran through normal startup.
     */
    private static void ensureLoaded() {
        if (!initialized) {
            init();
        }
    }

    /**
     * A match needs both the input type and the code to agree, so a keyboard key code never
     * matches a binding set to a mouse button with the same number. A null input never matches.
     */
    private static boolean matchesKeyboard(KeyBinding binding, int keyCode) {
        InputMappings.Input input = binding.getKey();
        return input != null
                && input.func_197938_b() == InputMappings.Type.KEYSYM
                && input.func_197937_c() == keyCode;
    }

    private static boolean matchesMouse(KeyBinding binding, int button) {
        InputMappings.Input input = binding.getKey();
        return input != null
                && input.func_197938_b() == InputMappings.Type.MOUSE
                && input.func_197937_c() == button;
    }

    /**
     * Builds a fresh Input through InputMappings from the binding's current input before it is
     * formatted; null passes through as null.
     */
    private static InputMappings.Input copyInput(InputMappings.Input input) {
        return input == null ? null : InputMappings.func_197955_a(input.func_197935_d());
    }
}
