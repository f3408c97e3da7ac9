// Stand-in for Minecraft 1.16.5 (not the real game): a world: flat ground, changed blocks, tile entities, entities, time.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.particles.IParticleData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.RegistryKey;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

public abstract class World implements IWorld {
    public static final RegistryKey<World> field_234918_g_ = dimensionKey("overworld");

    /** Ground: bedrock at y=0, stone up to y=62, grass at y=63 (GROUND_TOP), air above and below 0. */
    public static final int GROUND_TOP = 63;

    public final boolean field_72995_K;
    public final Random field_73012_v = new Random();
    protected final RegistryKey<World> dimension;
    protected long gameTime;
    protected long dayTime;
    protected boolean thundering;

    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<Integer, Entity>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<UUID, Entity>();
    protected final Map<Long, BlockState> changedBlocks = new HashMap<Long, BlockState>();
    protected final Map<Long, TileEntity> tileEntities = new LinkedHashMap<Long, TileEntity>();

    protected World(boolean isRemote) {
        this(isRemote, field_234918_g_);
    }

    protected World(boolean isRemote, RegistryKey<World> dimension) {
        this.field_72995_K = isRemote;
        this.dimension = dimension;
    }

    private static RegistryKey<World> dimensionKey(String path) {
        return RegistryKey.func_240903_a_(new ResourceLocation("minecraft", "dimension"), new ResourceLocation("minecraft", path));
    }

    // ---- general ----

    public boolean func_201670_d() {
        return field_72995_K;
    }

    public RegistryKey<World> func_234923_W_() {
        return dimension;
    }

    public MinecraftServer func_73046_m() {
        return null;
    }

    public long func_82737_E() {
        return gameTime;
    }

    public long func_72820_D() {
        return dayTime;
    }

    public boolean func_72911_I() {
        return thundering;
    }

    // ---- blocks ----

    /** The flat ground's block at a position nobody changed. */
    protected BlockState groundState(BlockPos pos) {
        int y = pos.func_177956_o();
        if (y < 0 || y > GROUND_TOP) {
            return Blocks.AIR.func_176223_P();
        }
        if (y == 0) {
            return Blocks.BEDROCK.func_176223_P();
        }
        if (y == GROUND_TOP) {
            return Blocks.GRASS_BLOCK.func_176223_P();
        }
        return Blocks.STONE.func_176223_P();
    }

    public BlockState func_180495_p(BlockPos pos) {
        BlockState state = changedBlocks.get(pos.func_218275_a());
        return state != null ? state : groundState(pos);
    }

    protected static boolean isAir(BlockState state) {
        return state == null || state.isAir();
    }

    public boolean func_175623_d(BlockPos pos) {
        return isAir(func_180495_p(pos));
    }

    public boolean func_175656_a(BlockPos pos, BlockState state) {
        return func_180501_a(pos, state, 3);
    }

    public boolean func_180501_a(BlockPos pos, BlockState state, int flags) {
        if (state == null) {
            state = Blocks.AIR.func_176223_P();
        }
        BlockState old = func_180495_p(pos);
        if (old == state) {
            return false;
        }
        long key = pos.func_218275_a();
        changedBlocks.put(key, state);
        Block oldBlock = old.func_177230_c();
        Block newBlock = state.func_177230_c();
        boolean oldHasTile = oldBlock.hasTileEntity(old);
        boolean newHasTile = newBlock.hasTileEntity(state);
        if (oldHasTile && (oldBlock != newBlock || !newHasTile)) {
            func_175713_t(pos);
        }
        if (newHasTile && !tileEntities.containsKey(key)) {
            TileEntity te = newBlock.createTileEntity(state, this);
            if (te != null) {
                func_175690_a(pos, te);
            }
        }
        return true;
    }

    public boolean func_217377_a(BlockPos pos, boolean isMoving) {
        return func_180501_a(pos, Blocks.AIR.func_176223_P(), 3 | (isMoving ? 64 : 0));
    }

    public boolean func_225521_a_(BlockPos pos, boolean dropBlock, Entity entity) {
        BlockState state = func_180495_p(pos);
        if (isAir(state)) {
            return false;
        }
        if (dropBlock && this instanceof ServerWorld) {
            TileEntity te = func_175625_s(pos);
            for (ItemStack stack : Block.func_220077_a(state, (ServerWorld) this, pos, te, entity, ItemStack.field_190927_a)) {
                Block.func_180635_a(this, pos, stack);
            }
        }
        return func_180501_a(pos, Blocks.AIR.func_176223_P(), 3);
    }

    public TileEntity func_175625_s(BlockPos pos) {
        return tileEntities.get(pos.func_218275_a());
    }

    public void func_175690_a(BlockPos pos, TileEntity te) {
        if (te == null) {
            return;
        }
        BlockPos at = pos.func_185334_h();
        te.setWorldAndPos(this, at);
        TileEntity old = tileEntities.put(at.func_218275_a(), te);
        if (old != null && old != te) {
            old.func_145843_s();
        }
    }

    public void func_175713_t(BlockPos pos) {
        TileEntity te = tileEntities.remove(pos.func_218275_a());
        if (te != null) {
            te.func_145843_s();
        }
    }

    /** Stand-in: every tile entity, in the order they were set. */
    public List<TileEntity> loadedTileEntities() {
        return new ArrayList<TileEntity>(tileEntities.values());
    }

    public boolean func_226665_a__(Entity entity, AxisAlignedBB box) {
        int x0 = floor(box.field_72340_a), x1 = floor(box.field_72336_d - 1.0E-7D);
        int y0 = floor(box.field_72338_b), y1 = floor(box.field_72337_e - 1.0E-7D);
        int z0 = floor(box.field_72339_c), z1 = floor(box.field_72334_f - 1.0E-7D);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    if (!isAir(func_180495_p(new BlockPos(x, y, z)))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static int floor(double d) {
        int i = (int) d;
        return d < i ? i - 1 : i;
    }

    // ---- entities ----

    public boolean func_217376_c(Entity entity) {
        if (entity == null || entity.field_70128_L) {
            return false;
        }
        UUID id = entity.func_110124_au();
        Entity same = entitiesByUuid.get(id);
        if (same != null && same != entity) {
            return false;
        }
        entity.field_70170_p = this;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this))) {
            return false;
        }
        entitiesById.put(entity.func_145782_y(), entity);
        entitiesByUuid.put(id, entity);
        return true;
    }

    /** Stand-in: takes an entity out of this world at once (logout, respawn, removal after a tick). */
    public void removeEntityNow(Entity entity) {
        if (entitiesById.get(entity.func_145782_y()) == entity) {
            entitiesById.remove(entity.func_145782_y());
        }
        if (entitiesByUuid.get(entity.func_110124_au()) == entity) {
            entitiesByUuid.remove(entity.func_110124_au());
        }
    }

    /** Stand-in: every entity in this world, in the order they were added. */
    public List<Entity> loadedEntities() {
        return new ArrayList<Entity>(entitiesById.values());
    }

    public Entity func_73045_a(int id) {
        return entitiesById.get(id);
    }

    protected static boolean intersects(AxisAlignedBB a, AxisAlignedBB b) {
        return a.field_72340_a < b.field_72336_d && a.field_72336_d > b.field_72340_a
                && a.field_72338_b < b.field_72337_e && a.field_72337_e > b.field_72338_b
                && a.field_72339_c < b.field_72334_f && a.field_72334_f > b.field_72339_c;
    }

    public <T extends Entity> List<T> func_217357_a(Class<? extends T> clazz, AxisAlignedBB box) {
        return func_175647_a(clazz, box, new Predicate<T>() {
            @Override
            public boolean test(T e) {
                return !e.func_175149_v();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> func_175647_a(Class<? extends T> clazz, AxisAlignedBB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<T>();
        for (Entity e : loadedEntities()) {
            if (clazz.isInstance(e) && intersects(e.func_174813_aQ(), box) && (filter == null || filter.test((T) e))) {
                out.add((T) e);
            }
        }
        return out;
    }

    public List<Entity> func_175674_a(Entity except, AxisAlignedBB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<Entity>();
        for (Entity e : loadedEntities()) {
            if (e != except && intersects(e.func_174813_aQ(), box) && (filter == null || filter.test(e))) {
                out.add(e);
            }
        }
        return out;
    }

    public List<? extends PlayerEntity> func_217369_A() {
        List<PlayerEntity> out = new ArrayList<PlayerEntity>();
        for (Entity e : loadedEntities()) {
            if (e instanceof PlayerEntity) {
                out.add((PlayerEntity) e);
            }
        }
        return Collections.unmodifiableList(out);
    }

    public PlayerEntity func_217370_a(Entity entity, double distance) {
        return closestPlayer(entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_(), distance, false);
    }

    private PlayerEntity closestPlayer(double x, double y, double z, double distance, boolean aiTargetOnly) {
        PlayerEntity best = null;
        double bestSq = -1.0D;
        for (PlayerEntity p : func_217369_A()) {
            if (p.func_175149_v() || (aiTargetOnly && (p.func_184812_l_() || !p.func_70089_S()))) {
                continue;
            }
            double d = p.func_70092_e(x, y, z);
            if ((distance < 0.0D || d < distance * distance) && (bestSq == -1.0D || d < bestSq)) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    // ---- effects the stand-in does not show ----

    public void func_184148_a(PlayerEntity player, double x, double y, double z, SoundEvent sound, SoundCategory category,
            float volume, float pitch) {
    }

}
