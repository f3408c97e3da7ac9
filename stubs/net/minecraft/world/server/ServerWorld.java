// Stand-in for Minecraft 1.16.5 (not the real game): the server's world: ticks, players, tracking, saved data.
package net.minecraft.world.server;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.particles.IParticleData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.RegistryKey;
import net.minecraft.world.World;
import net.minecraft.world.storage.DimensionSavedDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerWorld extends World {
    /** Stand-in: how far (blocks) a player sees other entities; entering this range fires PlayerEvent.StartTracking. */
    public static final double TRACKING_RANGE = 128.0D;

    private final MinecraftServer server;
    private final File folder;
    private final DimensionSavedDataManager savedData;
    private final Map<ServerPlayerEntity, Set<Integer>> tracked = new IdentityHashMap<ServerPlayerEntity, Set<Integer>>();

    public ServerWorld(MinecraftServer server, File folder, RegistryKey<World> dimension) {
        super(false, dimension);
        this.server = server;
        this.folder = folder;
        this.savedData = new DimensionSavedDataManager(new File(folder, "data"));
    }

    @Override
    public MinecraftServer func_73046_m() {
        return server;
    }

    public DimensionSavedDataManager func_217481_x() {
        return savedData;
    }

    public void func_241114_a_(long time) {
        this.dayTime = time;
    }

    public Entity func_217461_a(UUID id) {
        return entitiesByUuid.get(id);
    }

    @Override
    public List<ServerPlayerEntity> func_217369_A() {
        List<ServerPlayerEntity> out = new ArrayList<ServerPlayerEntity>();
        for (Entity e : entitiesById.values()) {
            if (e instanceof ServerPlayerEntity) {
                out.add((ServerPlayerEntity) e);
            }
        }
        return out;
    }

    /** Sends particles to the players within 32 blocks (nothing is drawn); returns how many players got them. */
    public <T extends IParticleData> int func_195598_a(T type, double x, double y, double z, int count, double xOffset,
            double yOffset, double zOffset, double speed) {
        int players = 0;
        for (ServerPlayerEntity p : func_217369_A()) {
            if (p.func_70092_e(x, y, z) < 32.0D * 32.0D) {
                players++;
            }
        }
        return players;
    }

    /** Stand-in: one world tick (called by MinecraftServer.tickServer). */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : loadedEntities()) {
            if (entitiesById.get(e.func_145782_y()) != e || e.field_70128_L) {
                continue;
            }
            if (e instanceof PlayerEntity) {
                PlayerEntity player = (PlayerEntity) e;
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                e.func_70071_h_();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            } else {
                e.func_70071_h_();
            }
        }
        for (TileEntity te : loadedTileEntities()) {
            if (te instanceof ITickableTileEntity && tileEntities.get(te.func_174877_v().func_218275_a()) == te) {
                ((ITickableTileEntity) te).func_73660_a();
            }
        }
        for (Entity e : loadedEntities()) {
            if (!(e instanceof PlayerEntity) && e.field_70128_L) {
                removeEntityNow(e);
            }
        }
        updateTracking();
    }

    /** Fires PlayerEvent.StartTracking when an entity comes within a player's tracking range. */
    private void updateTracking() {
        List<ServerPlayerEntity> players = func_217369_A();
        tracked.keySet().retainAll(players);
        for (ServerPlayerEntity player : players) {
            Set<Integer> seen = tracked.get(player);
            if (seen == null) {
                seen = new HashSet<Integer>();
                tracked.put(player, seen);
            }
            Set<Integer> now = new HashSet<Integer>();
            for (Entity e : loadedEntities()) {
                if (e != player && e.func_70068_e(player) < TRACKING_RANGE * TRACKING_RANGE) {
                    now.add(e.func_145782_y());
                    if (!seen.contains(e.func_145782_y())) {
                        seen.add(e.func_145782_y());
                        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, e));
                    }
                }
            }
            seen.retainAll(now);
        }
    }

    /** Stand-in: writes this world's saved data. */
    public void save() {
        savedData.save();
    }
}
