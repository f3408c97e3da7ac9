// Stand-in for Minecraft 1.16.5 (not the real game): KeyBinding, a named key with its held state and press count.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.util.InputMappings;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyBinding {
    private static final List<KeyBinding> ALL = new ArrayList<>();

    private final String description;
    private final String category;
    private final IKeyConflictContext conflictContext;
    private final InputMappings.Input key;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, IKeyConflictContext conflictContext, InputMappings.Type type, int keyCode, String category) {
        this.description = description;
        this.category = category;
        this.conflictContext = conflictContext == null ? KeyConflictContext.UNIVERSAL : conflictContext;
        this.key = type.func_197944_a(keyCode);
        ALL.add(this);
    }

    public InputMappings.Input getKey() {
        return key;
    }

    /** matchesKey(keyCode, scanCode) */
    public boolean func_197976_a(int keyCode, int scanCode) {
        if (keyCode == InputMappings.field_197958_a.func_197937_c()) {
            return key.func_197938_b() == InputMappings.Type.SCANCODE && key.func_197937_c() == scanCode;
        }
        return key.func_197938_b() == InputMappings.Type.KEYSYM && key.func_197937_c() == keyCode;
    }

    /** onTick(input): counts a press for every binding on that input. */
    public static void func_197981_a(InputMappings.Input input) {
        for (KeyBinding binding : ALL) {
            if (binding.key == input) ++binding.pressTime;
        }
    }

    /** setKeyBindState(input, held) */
    public static void func_197980_a(InputMappings.Input input, boolean held) {
        for (KeyBinding binding : ALL) {
            if (binding.key == input) binding.pressed = held;
        }
    }

    /** unPressAllKeys */
    public static void func_74506_a() {
        for (KeyBinding binding : ALL) {
            binding.pressed = false;
            binding.pressTime = 0;
        }
    }

    @Override
    public String toString() {
        return description + "=" + key.func_197935_d();
    }
}
