// Stand-in for Minecraft 1.16.5 (not the real game): GameSettings, the options the mod reads and the key bindings.
package net.minecraft.client;

import net.minecraft.client.settings.KeyBinding;

public class GameSettings {
    public boolean field_74319_N;
    public KeyBinding[] field_74324_K = new KeyBinding[0];
}
