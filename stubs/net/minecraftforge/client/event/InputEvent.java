// Stand-in for Forge 36 (not the real Forge): raw keyboard and mouse button input on the client.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /** A mouse button is pressed (action 1) or released (action 0), before the game handles it; cancelling swallows it. */
    @Cancelable
    public static class RawMouseEvent extends InputEvent {
        private final int button;
        private final int action;
        private final int mods;

        public RawMouseEvent(int button, int action, int mods) {
            this.button = button;
            this.action = action;
            this.mods = mods;
        }

        public int getButton() {
            return button;
        }

        public int getAction() {
            return action;
        }

    }

    /** A key is pressed (1), released (0) or repeated (2). */
    public static class KeyInputEvent extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;
        private final int modifiers;

        public KeyInputEvent(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
            this.modifiers = modifiers;
        }

        public int getKey() {
            return key;
        }

        public int getScanCode() {
            return scanCode;
        }

        public int getAction() {
            return action;
        }

        public int getModifiers() {
            return modifiers;
        }
    }
}
