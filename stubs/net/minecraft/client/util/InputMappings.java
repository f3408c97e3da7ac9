// Stand-in for Minecraft 1.16.5 (not the real game): InputMappings, key and mouse inputs by code and by name.
package net.minecraft.client.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import org.lwjgl.glfw.GLFW;

public class InputMappings {
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();
    private static final Map<String, Input> BY_NAME = new HashMap<>();
    public static final Input field_197958_a; // INPUT_INVALID

    static {
        for (char c = 'a'; c <= 'z'; c++) KEY_NAMES.put(GLFW.GLFW_KEY_A + (c - 'a'), String.valueOf(c));
        for (char c = '0'; c <= '9'; c++) KEY_NAMES.put(GLFW.GLFW_KEY_0 + (c - '0'), String.valueOf(c));
        for (int i = 1; i <= 12; i++) KEY_NAMES.put(GLFW.GLFW_KEY_F1 + i - 1, "f" + i);
        Object[] named = {
            GLFW.GLFW_KEY_SPACE, "space", GLFW.GLFW_KEY_APOSTROPHE, "apostrophe", GLFW.GLFW_KEY_COMMA, "comma",
            GLFW.GLFW_KEY_MINUS, "minus", GLFW.GLFW_KEY_PERIOD, "period", GLFW.GLFW_KEY_SLASH, "slash",
            GLFW.GLFW_KEY_SEMICOLON, "semicolon", GLFW.GLFW_KEY_EQUAL, "equal", GLFW.GLFW_KEY_LEFT_BRACKET, "left.bracket",
            GLFW.GLFW_KEY_BACKSLASH, "backslash", GLFW.GLFW_KEY_RIGHT_BRACKET, "right.bracket",
            GLFW.GLFW_KEY_GRAVE_ACCENT, "grave.accent", GLFW.GLFW_KEY_ESCAPE, "escape", GLFW.GLFW_KEY_ENTER, "enter",
            GLFW.GLFW_KEY_TAB, "tab", GLFW.GLFW_KEY_BACKSPACE, "backspace", GLFW.GLFW_KEY_INSERT, "insert",
            GLFW.GLFW_KEY_DELETE, "delete", GLFW.GLFW_KEY_RIGHT, "right", GLFW.GLFW_KEY_LEFT, "left",
            GLFW.GLFW_KEY_DOWN, "down", GLFW.GLFW_KEY_UP, "up", GLFW.GLFW_KEY_PAGE_UP, "page.up",
            GLFW.GLFW_KEY_PAGE_DOWN, "page.down", GLFW.GLFW_KEY_HOME, "home", GLFW.GLFW_KEY_END, "end",
            GLFW.GLFW_KEY_CAPS_LOCK, "caps.lock", GLFW.GLFW_KEY_LEFT_SHIFT, "left.shift",
            GLFW.GLFW_KEY_LEFT_CONTROL, "left.control", GLFW.GLFW_KEY_LEFT_ALT, "left.alt",
            GLFW.GLFW_KEY_LEFT_SUPER, "left.win", GLFW.GLFW_KEY_RIGHT_SHIFT, "right.shift",
            GLFW.GLFW_KEY_RIGHT_CONTROL, "right.control", GLFW.GLFW_KEY_RIGHT_ALT, "right.alt",
            GLFW.GLFW_KEY_RIGHT_SUPER, "right.win"
        };
        for (int i = 0; i < named.length; i += 2) KEY_NAMES.put((Integer) named[i], (String) named[i + 1]);
        field_197958_a = Type.KEYSYM.func_197944_a(GLFW.GLFW_KEY_UNKNOWN);
    }

    /** isKeyDown(window handle, GLFW key). */
    public static boolean func_216506_a(long window, int key) {
        return GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }

    /** getInputByCode(keyCode, scanCode): the key symbol when known, else the scan code. */
    public static Input func_197954_a(int keyCode, int scanCode) {
        return keyCode == GLFW.GLFW_KEY_UNKNOWN ? Type.SCANCODE.func_197944_a(scanCode) : Type.KEYSYM.func_197944_a(keyCode);
    }

    /** getInputByName("key.keyboard.r", "key.mouse.left", "scancode.12" ...); unknown names give INPUT_INVALID. */
    public static Input func_197955_a(String name) {
        if (name == null) return field_197958_a;
        Input known = BY_NAME.get(name);
        if (known != null) return known;
        for (Type type : Type.values()) {
            String prefix = type.prefix + ".";
            if (name.startsWith(prefix)) {
                String rest = name.substring(prefix.length());
                if (type == Type.KEYSYM) {
                    for (Map.Entry<Integer, String> e : KEY_NAMES.entrySet()) {
                        if (e.getValue().equals(rest)) return type.func_197944_a(e.getKey());
                    }
                } else if (type == Type.MOUSE) {
                    if (rest.equals("left")) return type.func_197944_a(0);
                    if (rest.equals("right")) return type.func_197944_a(1);
                    if (rest.equals("middle")) return type.func_197944_a(2);
                }
                try {
                    int code = Integer.parseInt(rest);
                    return type.func_197944_a(type == Type.MOUSE ? code - 1 : code);
                } catch (NumberFormatException ignored) {
                    return field_197958_a;
                }
            }
        }
        return field_197958_a;
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Input> inputs = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /** getOrMakeInput(code): one Input object per type and code. */
        public Input func_197944_a(int code) {
            Input input = inputs.get(code);
            if (input == null) {
                input = new Input(translationKey(code), this, code);
                inputs.put(code, input);
                BY_NAME.put(input.func_197935_d(), input);
            }
            return input;
        }

        private String translationKey(int code) {
            if (this == KEYSYM) {
                if (code == GLFW.GLFW_KEY_UNKNOWN) return "key.keyboard.unknown";
                String name = KEY_NAMES.get(code);
                return prefix + "." + (name != null ? name : String.valueOf(code));
            }
            if (this == MOUSE) {
                if (code == 0) return "key.mouse.left";
                if (code == 1) return "key.mouse.right";
                if (code == 2) return "key.mouse.middle";
                return prefix + "." + (code + 1);
            }
            return prefix + "." + code;
        }
    }

    public static final class Input {
        private final String name;
        private final Type type;
        private final int keyCode;

        private Input(String name, Type type, int keyCode) {
            this.name = name;
            this.type = type;
            this.keyCode = keyCode;
        }

        public Type func_197938_b() {
            return type;
        }

        public int func_197937_c() {
            return keyCode;
        }

        public String func_197935_d() {
            return name;
        }

        /** getDisplayName: the character for printable keys, else the translated or spelled-out key name. */
        public ITextComponent func_237520_d_() {
            if (type == Type.KEYSYM) {
                String keyName = KEY_NAMES.get(keyCode);
                if (keyName != null && keyName.length() == 1) return new StringTextComponent(keyName.toUpperCase(Locale.ROOT));
            }
            if (I18n.func_188566_a(name)) return new TranslationTextComponent(name);
            if (type == Type.MOUSE) {
                if (keyCode == 0) return new StringTextComponent("Left Button");
                if (keyCode == 1) return new StringTextComponent("Right Button");
                if (keyCode == 2) return new StringTextComponent("Middle Button");
                return new StringTextComponent("Button " + (keyCode + 1));
            }
            String rest = name.substring(name.indexOf('.', type == Type.KEYSYM ? "key.keyboard".length() : 0) + 1);
            StringBuilder sb = new StringBuilder();
            for (String word : rest.split("\\.")) {
                if (word.isEmpty()) continue;
                if (sb.length() > 0) sb.append(' ');
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            return new StringTextComponent(sb.toString());
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
