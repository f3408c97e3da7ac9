// Stand-in for Minecraft 1.16.5 (not the real game): the integrated server: worlds, players, scoreboard, commands, ticks.
package net.minecraft.server;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.ICommandSource;
import net.minecraft.scoreboard.ServerScoreboard;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.RegistryKey;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.storage.FolderName;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.network.NetworkPump;
import net.minecraftforge.fml.server.ServerLifecycleHooks;
import standin.ChatLog;

public class MinecraftServer implements ICommandSource {
    private final File worldFolder;
    private final Map<RegistryKey<World>, ServerWorld> worlds = new LinkedHashMap<RegistryKey<World>, ServerWorld>();
    private final PlayerList playerList;
    private final ServerScoreboard scoreboard;
    private final Commands commands;
    private int tickCounter;
    private boolean running = true;

    /** Stand-in: starts a server whose overworld lives in worldFolder (created if missing). */
    public MinecraftServer(File worldFolder) {
        this.worldFolder = worldFolder;
        worldFolder.mkdirs();
        ServerLifecycleHooks.setCurrentServer(this);
        worlds.put(World.field_234918_g_, new ServerWorld(this, worldFolder, World.field_234918_g_));
        this.scoreboard = new ServerScoreboard(this);
        this.playerList = new PlayerList(this, worldFolder);
        this.commands = new Commands();
    }

    public ServerWorld func_241755_D_() {
        return worlds.get(World.field_234918_g_);
    }

    public Iterable<ServerWorld> func_212370_w() {
        return new ArrayList<ServerWorld>(worlds.values());
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    /** Stand-in name for the command manager. */
    public Commands getCommands() {
        return commands;
    }

    public CommandSource func_195573_aH() {
        return new CommandSource(this, Vector3d.field_186680_a, func_241755_D_(), 4, "Server",
                new StringTextComponent("Server"), this, null);
    }

    public ServerScoreboard func_200251_aP() {
        return scoreboard;
    }

    public Path func_240776_a_(FolderName folderName) {
        return worldFolder.toPath().resolve(folderName.getFileName());
    }

    @Override
    public void func_145747_a(ITextComponent message, UUID sender) {
        ChatLog.receive("Server", message);
    }

    /** Stand-in: runs one server tick. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        tickCounter++;
        NetworkPump.runServerQueue();
        for (ServerWorld world : func_212370_w()) {
            world.tick();
        }
        if (tickCounter % 6000 == 0) {
            save();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Stand-in: saves every world's saved data and every online player's data (like the 'save-all' command). */
    public void save() {
        playerList.saveAll();
        for (ServerWorld world : func_212370_w()) {
            world.save();
        }
    }

    /** Stand-in: logs every player out, saves and stops; getCurrentServer() is null afterwards. */
    public void stop() {
        if (!running) {
            return;
        }
        playerList.logoutAll();
        save();
        running = false;
        if (ServerLifecycleHooks.getCurrentServer() == this) {
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }
}
