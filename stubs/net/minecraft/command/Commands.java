// Stand-in for Minecraft 1.16.5 (not the real game): the server's command dispatcher and how a typed command is run.
package net.minecraft.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.util.text.IFormattableTextComponent;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

public class Commands {
    public enum EnvironmentType {
        ALL, DEDICATED, INTEGRATED
    }

    private final CommandDispatcher<CommandSource> dispatcher = new CommandDispatcher<>();

    // As in Forge, making the command manager fires RegisterCommandsEvent so that mods add their commands.
    public Commands() {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public Commands(EnvironmentType environment) {
        this();
    }

    // getDispatcher
    public CommandDispatcher<CommandSource> func_197054_a() {
        return dispatcher;
    }

    // handleCommand: runs the line (a leading '/' is skipped) and reports any error to the source in red.
    public int func_197059_a(CommandSource source, String command) {
        StringReader reader = new StringReader(command);
        if (reader.canRead() && reader.peek() == '/') {
            reader.skip();
        }
        try {
            return dispatcher.execute(reader, source);
        } catch (CommandSyntaxException e) {
            source.func_197021_a(toText(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                source.func_197021_a(contextLine(e.getInput(), e.getCursor()));
            }
            return 0;
        } catch (Exception e) {
            System.err.println("Command exception: " + command);
            e.printStackTrace();
            source.func_197021_a(new StringTextComponent("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }

    private static ITextComponent toText(Message message) {
        if (message instanceof ITextComponent) {
            return (ITextComponent) message;
        }
        return new StringTextComponent(message.getString());
    }

    // Up to 10 characters before the error in gray, the rest of the input in red, then "<--[HERE]".
    private static ITextComponent contextLine(String input, int cursor) {
        int end = Math.min(input.length(), cursor);
        IFormattableTextComponent line = new StringTextComponent("").func_240699_a_(TextFormatting.GRAY);
        if (end > 10) {
            line.func_230529_a_(new StringTextComponent("..."));
        }
        line.func_230529_a_(new StringTextComponent(input.substring(Math.max(0, end - 10), end)));
        if (end < input.length()) {
            line.func_230529_a_(new StringTextComponent(input.substring(end)).func_240699_a_(TextFormatting.RED));
        }
        line.func_230529_a_(new StringTextComponent("<--[HERE]").func_240699_a_(TextFormatting.RED));
        return line;
    }

    // literal
    public static LiteralArgumentBuilder<CommandSource> func_197057_a(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    // argument
    public static <T> RequiredArgumentBuilder<CommandSource, T> func_197056_a(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }
}
