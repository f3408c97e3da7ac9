/*
 * Keeps dragon eggs in play on the server and regularly tells every player where one is. Forge
 * event handlers set the shared static active flag whenever an egg turns up, record chests holding
 * eggs by dimension and position, record the UUIDs of dropped egg item entities, and move eggs out
 * of ender chests, dead players and logged-out players. The server tick handler drives two
 * counters. Every 20 ticks it checks tracked dropped eggs and hands out any in the void, burning
 * or in lava. Every 6000 ticks while active it broadcasts one location, looking first at players,
 * then recorded chests, then dropped items.
 */
package dev.mmorpg.data;

import dev.mmorpg.util.Lang;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.EnderChestInventory;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.container.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

public class DragonEggSystem {
    /**
     * Keyed by key(...), the dimension id plus the packed position, so closing the same chest
     * again overwrites its entry instead of adding a second one.
     */
    private static final Map<String, EggChestLocation> CHEST_LOCATIONS = new HashMap<>();
    /**
     * Holds UUIDs rather than entities; each use looks the entity up across all loaded worlds
     * through findLooseEggEntity and drops ids that no longer resolve to a live egg item.
     */
    private static final Set<UUID> LOOSE_EGG_ENTITIES = new HashSet<>();
    private static final Random RANDOM = new Random();
    /**
     * Passed as the sender id of every broadcast.
     */
    private static final UUID NIL_UUID = new UUID(0L, 0L);
    /**
     * Once any handler sets it, it stays set; it gates the announcement and, together with the
     * loose-egg set, the safety check.
     */
    private static boolean active = false;
    /**
     * Ticks since the last announcement; the limit of 6000 is five minutes at the standard 20
     * ticks per second.
     */
    private int announceTick = 0;
    private int safetyTick = 0;

    @SubscribeEvent
    public void onDragonEggMined(BlockEvent.BreakEvent event) {
        // Only raises the flag; an egg item that later spawns is tracked by onEntityJoinWorld.
        if (event.getState().func_177230_c() == Blocks.field_150380_bt) {
            active = true;
        }
    }

    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinWorldEvent event) {
        if (!(event.getEntity() instanceof ItemEntity)) {
            return;
        }
        ItemEntity item = (ItemEntity) event.getEntity();
        // Leaves out entities whose world has field_72995_K set, and any stack that is not a
        // dragon egg.
        if (item.field_70170_p.field_72995_K || !isDragonEgg(item.func_92059_d())) {
            return;
        }
        active = true;
        // Fire and lava can't burn it up between the safety checks, which hand it out again.
        item.func_184224_h(true);
        LOOSE_EGG_ENTITIES.add(item.func_110124_au());
    }

    @SubscribeEvent
    public void onContainerClose(PlayerContainerEvent.Close event) {
        if (!(event.getPlayer() instanceof ServerPlayerEntity)) {
            return;
        }
        ServerPlayerEntity player = (ServerPlayerEntity) event.getPlayer();
        // The result is the first non-player inventory held by the container, or null when the
        // container holds none.
        ContainerInventoryRef ref = resolveInventory(event.getContainer(), player);
        if (ref == null || ref.inventory == null) {
            return;
        }

        if (containsDragonEgg(ref.inventory)) {
            active = true;
        }

        // Ender chest eggs are pulled out and handed back to the closing player, so this inventory
        // is never recorded as a chest location.
        if (ref.inventory instanceof EnderChestInventory) {
            int moved = extractDragonEggs(ref.inventory);
            if (moved > 0) {
                giveDragonEggsToPlayer(player, moved);
                player.func_146105_b(Lang.text("message.mmorpg.dragon_egg.ender_chest_returned"), false);
            }
            return;
        }

        // Only inventories that are tile entities carry a position, so nothing else can be
        // recorded.
        if (ref.pos == null) {
            return;
        }

        // Same key format that announceEggLocation uses to remove stale entries, so both must go
        // through key(...).
        String key = key(player.func_71121_q(), ref.pos);
        if (containsDragonEgg(ref.inventory)) {
            CHEST_LOCATIONS.put(key, new EggChestLocation(ref.dimensionId, ref.pos));
        } else {
            CHEST_LOCATIONS.remove(key);
        }
    }

    @SubscribeEvent
    public void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntityLiving() instanceof ServerPlayerEntity)) {
            return;
        }
        ServerPlayerEntity victim = (ServerPlayerEntity) event.getEntityLiving();
        // Only a player attacker counts; any other source leaves killer null.
        PlayerEntity killer = event.getSource().func_76346_g() instanceof PlayerEntity
            ? (PlayerEntity) event.getSource().func_76346_g()
            : null;

        // The whole egg count is taken out of the victim's field_71071_by before choosing where it
        // goes.
        int eggs = extractDragonEggs(victim.field_71071_by);
        if (eggs <= 0) {
            return;
        }
        active = true;
        // A living player killer gets all the eggs; mob, environment or dead-killer deaths drop
        // them as one tracked stack at the victim's block position.
        if (killer instanceof ServerPlayerEntity && killer.func_70089_S()) {
            giveDragonEggsToPlayer((ServerPlayerEntity) killer, eggs);
            killer.func_146105_b(Lang.text("message.mmorpg.dragon_egg.kill", victim.func_200200_C_()), false);
        } else {
            dropEggStack(victim.func_71121_q(), victim.func_233580_cy_(), eggs);
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayerEntity)) {
            return;
        }
        ServerPlayerEntity player = (ServerPlayerEntity) event.getPlayer();
        int eggs = extractDragonEggs(player.field_71071_by);
        if (eggs <= 0) {
            return;
        }
        active = true;
        // The eggs stay in the world as a tracked stack where the player stood.
        dropEggStack(player.func_71121_q(), player.func_233580_cy_(), eggs);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only in the END phase makes each server tick add one, not two.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        announceTick++;
        safetyTick++;

        // The counter keeps growing while nothing is tracked, so the first tick after tracking
        // starts runs the check at once.
        if ((active || !LOOSE_EGG_ENTITIES.isEmpty()) && safetyTick >= 20) {
            safetyTick = 0;
            safeguardLooseEggs();
        }

        // Likewise, if 6000 ticks passed before activation, the first announcement comes on the
        // next tick.
        if (active && announceTick >= 6000) {
            announceTick = 0;
            announceEggLocation();
        }
    }

    /**
     * Drops ids whose entity is gone, dead or no longer an egg, and replaces eggs at risk of loss
     * with a fresh stack from recoverDragonEgg.
     */
    private void safeguardLooseEggs() {
        if (ServerLifecycleHooks.getCurrentServer() == null) {
            return;
        }
        List<UUID> stale = new ArrayList<>();
        // Iterates a copy because recoverDragonEgg can reach dropEggStack, which adds to the live
        // set during the loop.
        for (UUID id : new ArrayList<>(LOOSE_EGG_ENTITIES)) {
            ItemEntity item = findLooseEggEntity(id);
            if (item == null || !item.func_70089_S() || !isDragonEgg(item.func_92059_d())) {
                stale.add(id);
                continue;
            }
            active = true;
            // Eggs that fell into the void, are burning or lie in lava get handed out again.
            if (item.func_226278_cu_() < 0.0D || item.func_70027_ad() || item.func_180799_ab()) {
                // The count is read before the entity is removed; the old id is marked stale
                // because a recovered stack on the ground is tracked under its own new UUID.
                int count = item.func_92059_d().func_190916_E();
                ServerWorld world = (ServerWorld) item.field_70170_p;
                // Removed before recovery so the same eggs never exist twice.
                item.func_70106_y();
                stale.add(id);
                recoverDragonEgg(world, count);
            }
        }
        for (UUID id : stale) {
            LOOSE_EGG_ENTITIES.remove(id);
        }
    }

    /**
     * Sends at most one message: the first player holding eggs, else the first recorded chest
     * still holding one, else the first live loose egg.
     */
    private void announceEggLocation() {
        if (ServerLifecycleHooks.getCurrentServer() == null) {
            return;
        }
        // The player's block position is reported, not the exact entity position.
        for (ServerPlayerEntity player : ServerLifecycleHooks.getCurrentServer().func_184103_al().func_181057_v()) {
            if (countDragonEggs(player.field_71071_by) > 0) {
                broadcast(Lang.text("message.mmorpg.dragon_egg.location_player",
                    player.func_200200_C_(), worldName(player.func_71121_q()),
                    player.func_233580_cy_().func_177958_n(), player.func_233580_cy_().func_177956_o(), player.func_233580_cy_().func_177952_p()));
                return;
            }
        }

        // A copy, since stale entries are removed inside the loop; entries for worlds that are not
        // found are skipped but kept.
        for (EggChestLocation location : new ArrayList<>(CHEST_LOCATIONS.values())) {
            ServerWorld world = findWorld(location.dimensionId);
            if (world == null) {
                continue;
            }
            TileEntity tile = world.func_175625_s(location.pos);
            // If the block there is no longer an inventory or has no egg, the entry is removed and
            // the next one is tried.
            if (tile instanceof IInventory && containsDragonEgg((IInventory) tile)) {
                broadcast(Lang.text("message.mmorpg.dragon_egg.location_chest", worldName(world),
                    location.pos.func_177958_n(), location.pos.func_177956_o(), location.pos.func_177952_p()));
                return;
            } else {
                CHEST_LOCATIONS.remove(key(world, location.pos));
            }
        }

        if (ServerLifecycleHooks.getCurrentServer() == null) {
            return;
        }
        // Entries that no longer resolve to a live egg item are removed as they are passed.
        for (UUID id : new ArrayList<>(LOOSE_EGG_ENTITIES)) {
            ItemEntity item = findLooseEggEntity(id);
            if (item != null && item.func_70089_S() && isDragonEgg(item.func_92059_d())) {
                broadcast(Lang.text("message.mmorpg.dragon_egg.location_ground",
                    worldName((ServerWorld) item.field_70170_p), item.func_233580_cy_().func_177958_n(), item.func_233580_cy_().func_177956_o(), item.func_233580_cy_().func_177952_p()));
                return;
            } else {
                LOOSE_EGG_ENTITIES.remove(id);
            }
        }
    }

    /**
     * A random online player gets the whole count. With nobody online, the stack drops in the
     * given world at x and z in -100..100 and y in 50..90; nextInt(201) - 100 yields 0 - 100 =
     * -100 up to 200 - 100 = 100, and 50 + nextInt(41) yields 50 up to 90.
     */
    private void recoverDragonEgg(ServerWorld world, int count) {
        List<ServerPlayerEntity> players = ServerLifecycleHooks.getCurrentServer() == null
            ? new ArrayList<>()
            : ServerLifecycleHooks.getCurrentServer().func_184103_al().func_181057_v();
        if (!players.isEmpty()) {
            ServerPlayerEntity player = players.get(RANDOM.nextInt(players.size()));
            giveDragonEggsToPlayer(player, count);
            player.func_146105_b(Lang.text("message.mmorpg.dragon_egg.recovered"), false);
            return;
        }

        int x = RANDOM.nextInt(201) - 100;
        int y = 50 + RANDOM.nextInt(41);
        int z = RANDOM.nextInt(201) - 100;
        dropEggStack(world, new BlockPos(x, y, z), count);
    }

    private static void giveDragonEggsToPlayer(ServerPlayerEntity player, int count) {
        if (player == null || count <= 0) {
            return;
        }
        ItemStack stack = new ItemStack(Items.field_221832_dz, count);
        // When func_191521_c returns false, the same stack is passed to func_71019_a instead.
        if (!player.func_191521_c(stack)) {
            player.func_71019_a(stack, false);
        }
    }

    private static void dropEggStack(ServerWorld world, BlockPos pos, int count) {
        if (world == null || pos == null || count <= 0) {
            return;
        }
        // Placed at the horizontal centre of the block, 0.25 above its base, and tracked right
        // away; onEntityJoinWorld adding the same UUID again has no effect because the set holds
        // no duplicates.
        ItemEntity item = new ItemEntity(world, pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.25D, pos.func_177952_p() + 0.5D, new ItemStack(Items.field_221832_dz, count));
        world.func_217376_c(item);
        LOOSE_EGG_ENTITIES.add(item.func_110124_au());
    }

    private static boolean isDragonEgg(ItemStack stack) {
        return stack != null && !stack.func_190926_b() && stack.func_77973_b() == Items.field_221832_dz;
    }

    private static boolean containsDragonEgg(IInventory inventory) {
        return countDragonEggs(inventory) > 0;
    }

    /**
     * Sums stack sizes across all slots; for example, slots with 1 and 3 eggs give 4.
     */
    private static int countDragonEggs(IInventory inventory) {
        if (inventory == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack stack = inventory.func_70301_a(i);
            if (isDragonEgg(stack)) {
                total += stack.func_190916_E();
            }
        }
        return total;
    }

    /**
     * Same sum as countDragonEggs, but each egg slot is emptied as it is counted, so the result is
     * the number removed and no egg remains afterwards.
     */
    private static int extractDragonEggs(IInventory inventory) {
        if (inventory == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack stack = inventory.func_70301_a(i);
            if (isDragonEgg(stack)) {
                total += stack.func_190916_E();
                inventory.func_70299_a(i, ItemStack.field_190927_a);
            }
        }
        return total;
    }

    private static void broadcast(ITextComponent message) {
        if (ServerLifecycleHooks.getCurrentServer() == null) {
            return;
        }
        ServerLifecycleHooks.getCurrentServer().func_184103_al().func_232641_a_(message, ChatType.SYSTEM, NIL_UUID);
    }

    private static ServerWorld findWorld(String dimensionId) {
        if (ServerLifecycleHooks.getCurrentServer() == null || dimensionId == null) {
            return null;
        }
        for (ServerWorld world : ServerLifecycleHooks.getCurrentServer().func_212370_w()) {
            // Compared by the string form of the world key, the same form stored in dimensionId
            // and used in key(...).
            if (dimensionId.equals(world.func_234923_W_().func_240901_a_().toString())) {
                return world;
            }
        }
        return null;
    }

    private static String worldName(ServerWorld world) {
        return world == null ? "unknown" : world.func_234923_W_().func_240901_a_().toString();
    }

    private static ItemEntity findLooseEggEntity(UUID id) {
        if (id == null || ServerLifecycleHooks.getCurrentServer() == null) {
            return null;
        }
        for (ServerWorld world : ServerLifecycleHooks.getCurrentServer().func_212370_w()) {
            Entity entity = world.func_217461_a(id);
            if (entity instanceof ItemEntity) {
                return (ItemEntity) entity;
            }
        }
        return null;
    }

    private static String key(ServerWorld world, BlockPos pos) {
        return key(world.func_234923_W_().func_240901_a_().toString(), pos);
    }

    private static String key(String dimensionId, BlockPos pos) {
        // Appends the packed long position after the dimension id and a colon, giving one stable
        // string per block in each dimension.
        return dimensionId + ":" + pos.func_218275_a();
    }

    /**
     * Reads every declared field of the container's class and its superclasses by reflection and
     * returns the first inventory that does not belong to the player.
     */
    private static ContainerInventoryRef resolveInventory(Container container, ServerPlayerEntity player) {
        if (container == null || player == null) {
            return null;
        }
        Class<?> type = container.getClass();
        while (type != null && type != Object.class) {
            for (Field field : type.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    Object value = field.get(container);
                    if (!(value instanceof IInventory)) {
                        continue;
                    }
                    IInventory inventory = (IInventory) value;
                    // Skipping player inventories makes a chest container yield the chest rather
                    // than the player's own slots, which most containers also hold.
                    if (inventory == player.field_71071_by || inventory instanceof PlayerInventory) {
                        continue;
                    }
                    // A null position tells onContainerClose to handle only the ender chest case
                    // for this inventory.
                    BlockPos pos = inventory instanceof TileEntity ? ((TileEntity) inventory).func_174877_v() : null;
                    return new ContainerInventoryRef(inventory, pos, player.func_71121_q().func_234923_W_().func_240901_a_().toString());
                } catch (IllegalAccessException ignored) {
                    // Continue probing other fields.
                }
            }
            // Fields of the concrete class are checked before those of its superclasses.
            type = type.getSuperclass();
        }
        return null;
    }

    /**
     * Dimension id and position of a chest last seen holding an egg, rechecked at each
     * announcement.
     */
    private static final class EggChestLocation {
        private final String dimensionId;
        private final BlockPos pos;

        private EggChestLocation(String dimensionId, BlockPos pos) {
            this.dimensionId = dimensionId;
            this.pos = pos;
        }
    }

    /**
     * Result of resolveInventory; pos is null when the inventory is not a tile entity.
     */
    private static final class ContainerInventoryRef {
        private final IInventory inventory;
        private final BlockPos pos;
        private final String dimensionId;

        private ContainerInventoryRef(IInventory inventory, BlockPos pos, String dimensionId) {
            this.inventory = inventory;
            this.pos = pos;
            this.dimensionId = dimensionId;
        }
    }
}
