// Stand-in for Minecraft 1.16.5 (not the real game): ClientWorld, the client's view of the server world (isRemote = true).
package net.minecraft.client.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.BlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public class ClientWorld extends World {
    private final ServerWorld serverWorld;

    public ClientWorld(ServerWorld serverWorld) {
        super(true, serverWorld.func_234923_W_());
        this.serverWorld = serverWorld;
    }

    /** Stand-in only: the server world this client world shows. */
    public ServerWorld standInServerWorld() {
        return serverWorld;
    }

    private static ClientPlayerEntity clientPlayer() {
        return Minecraft.func_71410_x().field_71439_g;
    }

    @Override
    public long func_82737_E() {
        return serverWorld.func_82737_E();
    }

    @Override
    public long func_72820_D() {
        return serverWorld.func_72820_D();
    }

    @Override
    public boolean func_72911_I() {
        return serverWorld.func_72911_I();
    }

    /** Block states: what the client changed itself, else the server's. */
    @Override
    public BlockState func_180495_p(BlockPos pos) {
        BlockState local = changedBlocks.get(pos.func_218275_a());
        return local != null ? local : serverWorld.func_180495_p(pos);
    }

    @Override
    public TileEntity func_175625_s(BlockPos pos) {
        TileEntity local = super.func_175625_s(pos);
        return local != null ? local : serverWorld.func_175625_s(pos);
    }

    /** getEntityByID: the client player for its own id, else the server world's entity with that id. */
    @Override
    public Entity func_73045_a(int id) {
        ClientPlayerEntity player = clientPlayer();
        if (player != null && player.func_145782_y() == id) return player;
        Entity local = entitiesById.get(id);
        return local != null ? local : serverWorld.func_73045_a(id);
    }

    /** The server world's entities as the client sees them (its own player as the client player), plus client-only ones. */
    @Override
    public List<Entity> loadedEntities() {
        ClientPlayerEntity player = clientPlayer();
        List<Entity> out = new ArrayList<>();
        for (Entity e : serverWorld.loadedEntities()) {
            out.add(player != null && e.func_145782_y() == player.func_145782_y() ? player : e);
        }
        for (Entity e : entitiesById.values()) {
            if (!out.contains(e)) out.add(e);
        }
        return out;
    }

    @Override
    public List<PlayerEntity> func_217369_A() {
        List<PlayerEntity> out = new ArrayList<>();
        for (Entity e : loadedEntities()) {
            if (e instanceof PlayerEntity) out.add((PlayerEntity) e);
        }
        return out;
    }
}
