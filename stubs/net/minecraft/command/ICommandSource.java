// Stand-in for Minecraft 1.16.5 (not the real game): whatever receives a command's feedback (a player, the server console).
package net.minecraft.command;

import java.util.UUID;

import net.minecraft.util.text.ITextComponent;

public interface ICommandSource {
    void func_145747_a(ITextComponent message, UUID sender);
}
