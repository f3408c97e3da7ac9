// Stand-in for Minecraft 1.16.5 (not the real game): IngameGui, the in-game overlay (the host fires its overlay events).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class IngameGui extends AbstractGui {
    protected final Minecraft field_73839_d;

    public IngameGui(Minecraft minecraft) {
        this.field_73839_d = minecraft;
    }
}
