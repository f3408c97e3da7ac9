// Stand-in for Minecraft 1.16.5 (not the real game): something with a display name.
package net.minecraft.util;

import net.minecraft.util.text.ITextComponent;

public interface INameable {
    /** getName */
    ITextComponent func_200200_C_();
}
