// Stand-in for Minecraft 1.16.5 (not the real game): online players, ops, login/logout with saved player data, respawn.
package net.minecraft.server.management;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    /** Where a player without saved data appears: on the grass of the flat ground. */
    public static final double SPAWN_X = 0.5D, SPAWN_Y = World.GROUND_TOP + 1, SPAWN_Z = 0.5D;

    private final MinecraftServer server;
    private final File playerDataFolder;
    private final List<ServerPlayerEntity> players = new ArrayList<ServerPlayerEntity>();
    private final Map<UUID, ServerPlayerEntity> uuidToPlayerMap = new LinkedHashMap<UUID, ServerPlayerEntity>();
    private final Set<UUID> ops = new HashSet<UUID>();

    public PlayerList(MinecraftServer server, File worldFolder) {
        this.server = server;
        this.playerDataFolder = new File(worldFolder, "playerdata");
    }

    public List<ServerPlayerEntity> func_181057_v() {
        return players;
    }

    public ServerPlayerEntity func_177451_a(UUID id) {
        return uuidToPlayerMap.get(id);
    }

    public ServerPlayerEntity func_152612_a(String name) {
        for (ServerPlayerEntity p : players) {
            if (p.func_146103_bH().getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /** broadcastMessage: every online player's chat (the stand-in keeps no server console copy). */
    public void func_232641_a_(ITextComponent message, ChatType type, UUID sender) {
        for (ServerPlayerEntity p : new ArrayList<ServerPlayerEntity>(players)) {
            p.func_145747_a(message, sender);
        }
    }

    // ---- ops (stand-in) ----

    public boolean isOp(UUID id) {
        return ops.contains(id);
    }

    public void setOp(UUID id, boolean op) {
        if (op) {
            ops.add(id);
        } else {
            ops.remove(id);
        }
    }

    // ---- login / logout / respawn (stand-in) ----

    private File dataFile(UUID id) {
        return new File(playerDataFolder, id + ".dat");
    }

    /** Creates the player, loads its saved data if any, puts it in the overworld and fires PlayerLoggedInEvent. */
    public ServerPlayerEntity login(String name, UUID id) {
        if (uuidToPlayerMap.containsKey(id)) {
            throw new IllegalStateException(name + " is already logged in");
        }
        ServerWorld world = server.func_241755_D_();
        ServerPlayerEntity player = new ServerPlayerEntity(server, world, new GameProfile(id, name));
        File file = dataFile(id);
        if (file.exists()) {
            try {
                player.func_70020_e(CompressedStreamTools.func_74797_a(file));
            } catch (Exception e) {
                throw new RuntimeException("Could not read player data of " + name, e);
            }
        } else {
            player.func_70012_b(SPAWN_X, SPAWN_Y, SPAWN_Z, 0.0F, 0.0F);
        }
        players.add(player);
        uuidToPlayerMap.put(id, player);
        world.func_217376_c(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Fires PlayerLoggedOutEvent, saves the player's data and takes it out of the world and the list. */
    public void logout(ServerPlayerEntity player) {
        if (uuidToPlayerMap.get(player.func_110124_au()) != player) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        writePlayerData(player);
        if (player.field_70170_p != null) {
            player.field_70170_p.removeEntityNow(player);
        }
        player.func_70106_y();
        players.remove(player);
        uuidToPlayerMap.remove(player.func_110124_au());
    }

    /** Stand-in: logs every online player out. */
    public void logoutAll() {
        for (ServerPlayerEntity p : new ArrayList<ServerPlayerEntity>(players)) {
            logout(p);
        }
    }

    /** Stand-in: writes every online player's data to <world>/playerdata/<uuid>.dat. */
    public void saveAll() {
        for (ServerPlayerEntity p : players) {
            writePlayerData(p);
        }
    }

    private void writePlayerData(ServerPlayerEntity player) {
        try {
            playerDataFolder.mkdirs();
            CompoundNBT nbt = player.func_189511_e(new CompoundNBT());
            CompressedStreamTools.func_74795_b(nbt, dataFile(player.func_110124_au()));
        } catch (Exception e) {
            throw new RuntimeException("Could not save player data of " + player.func_146103_bH().getName(), e);
        }
    }

    /**
     * Respawn: a new player object with the same profile (and ender chest) replaces the old one at the spawn point,
     * PlayerEvent.Clone (wasDeath = !conqueredEnd), then PlayerRespawnEvent.
     */
    public ServerPlayerEntity func_232644_a_(ServerPlayerEntity old, boolean conqueredEnd) {
        ServerWorld world = server.func_241755_D_();
        players.remove(old);
        if (old.field_70170_p != null) {
            old.field_70170_p.removeEntityNow(old);
        }
        old.remove(true);
        ServerPlayerEntity player = new ServerPlayerEntity(server, world, old.func_146103_bH());
        for (int i = 0; i < old.func_71005_bN().func_70302_i_(); i++) {
            player.func_71005_bN().func_70299_a(i, old.func_71005_bN().func_70301_a(i));
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !conqueredEnd));
        player.func_70012_b(SPAWN_X, SPAWN_Y, SPAWN_Z, 0.0F, 0.0F);
        world.func_217376_c(player);
        players.add(player);
        uuidToPlayerMap.put(player.func_110124_au(), player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, conqueredEnd));
        return player;
    }
}
