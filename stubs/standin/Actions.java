// Stand-in for Minecraft 1.16.5 (not the real game): the host's own actions, done as the game does them when a player
// right-clicks, breaks a block, crafts, smelts, closes a container, trades or a chest loot table is loaded, so that the
// same events reach the mod.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.item.ExperienceOrbEntity;
import net.minecraft.entity.merchant.villager.WanderingTraderEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.Inventory;
import net.minecraft.inventory.container.MerchantContainer;
import net.minecraft.item.Item;
import net.minecraft.item.MerchantOffer;
import net.minecraft.loot.LootTable;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResult;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;

public final class Actions {
    private Actions() {
    }

    /** The player right-clicks the air with the item in that hand; an item that is cooling down does nothing. */
    public static ActionResultType rightClickItem(ServerPlayerEntity player, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (stack.func_190926_b() || player.func_184811_cZ().func_185141_a(stack.func_77973_b())
                || MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand))) {
            return ActionResultType.PASS;
        }
        ActionResult<ItemStack> result = stack.func_77957_a(player.field_70170_p, player, hand);
        ItemStack after = result.func_188398_b();
        if (after != stack || after.func_190926_b()) {
            player.func_184611_a(hand, after.func_190926_b() ? ItemStack.field_190927_a : after);
        }
        return result.func_188397_a();
    }

    /** The player right-clicks a block's face: the block reacts first, else the held item is used on it. */
    public static ActionResultType rightClickBlock(ServerPlayerEntity player, Hand hand, BlockPos pos, Direction face) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, face))) {
            return ActionResultType.PASS;
        }
        BlockState state = player.field_70170_p.func_180495_p(pos);
        BlockRayTraceResult hit = new BlockRayTraceResult(Vector3d.func_237489_a_(pos), face, pos, false);
        ActionResultType result = state.func_177230_c().func_225533_a_(state, player.field_70170_p, pos, player, hand, hit);
        if (result.func_226246_a_()) {
            return result;
        }
        ItemStack stack = player.func_184586_b(hand);
        return stack.func_190926_b() ? ActionResultType.PASS : stack.func_196084_a(new ItemUseContext(player, hand, hit));
    }

    /** The player breaks the block: BreakEvent (cancel keeps it), then its drops and experience unless in creative. */
    public static boolean breakBlock(ServerPlayerEntity player, BlockPos pos) {
        ServerWorld world = (ServerWorld) player.field_70170_p;
        BlockState state = world.func_180495_p(pos);
        if (state.isAir()) {
            return false;
        }
        ItemStack tool = player.func_184614_ca();
        boolean harvest = state.func_177230_c().canHarvestBlock(state, world, pos, player);
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(world, pos, state, player);
        if (harvest) {
            event.setExpToDrop(state.func_177230_c().getExpDrop(state, world, pos,
                    EnchantmentHelper.func_77506_a(Enchantments.field_185308_t, tool),
                    EnchantmentHelper.func_77506_a(Enchantments.field_185306_r, tool)));
        }
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        TileEntity tile = world.func_175625_s(pos);
        world.func_217377_a(pos, false);
        if (player.func_184812_l_()) {
            return true;
        }
        if (harvest) {
            for (ItemStack drop : Block.func_220077_a(state, world, pos, tile, player, tool)) {
                Block.func_180635_a(world, pos, drop);
            }
        }
        if (event.getExpToDrop() > 0) {
            world.func_217376_c(new ExperienceOrbEntity(world, pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D,
                    pos.func_177952_p() + 0.5D, event.getExpToDrop()));
        }
        return true;
    }

    /**
     * The player crafts once by the shaped recipe data/<ns>/recipes/<path>.json (the loader's format): the ingredients
     * are taken from the inventory, the result fires ItemCraftedEvent as it is taken out, then goes to the inventory.
     * Returns the crafted stack, or empty when the recipe is unknown or the ingredients are missing.
     */
    public static ItemStack craft(ServerPlayerEntity player, ResourceLocation recipe) {
        String path = "data/" + recipe.func_110624_b() + "/recipes/" + recipe.func_110623_a() + ".json";
        JsonObject json;
        try (InputStream in = Actions.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return ItemStack.field_190927_a;
            }
            json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject key = json.getAsJsonObject("key");
        Inventory matrix = new Inventory(9);
        Map<Item, Integer> needed = new HashMap<>();
        List<String> rows = new ArrayList<>();
        json.getAsJsonArray("pattern").forEach(row -> rows.add(row.getAsString()));
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < rows.get(r).length(); c++) {
                char k = rows.get(r).charAt(c);
                if (k == ' ') {
                    continue;
                }
                Item item = item(key.getAsJsonObject(String.valueOf(k)).get("item").getAsString());
                matrix.func_70299_a(r * 3 + c, new ItemStack(item));
                needed.merge(item, 1, Integer::sum);
            }
        }
        for (Map.Entry<Item, Integer> e : needed.entrySet()) {
            if (player.field_71071_by.func_213901_a(e.getKey()) < e.getValue()) {
                return ItemStack.field_190927_a;
            }
        }
        for (Map.Entry<Item, Integer> e : needed.entrySet()) {
            int left = e.getValue();
            for (int i = 0; i < player.field_71071_by.func_70302_i_() && left > 0; i++) {
                ItemStack stack = player.field_71071_by.func_70301_a(i);
                if (stack.func_77973_b() == e.getKey()) {
                    int take = Math.min(left, stack.func_190916_E());
                    player.field_71071_by.func_70298_a(i, take);
                    left -= take;
                }
            }
        }
        JsonObject result = json.getAsJsonObject("result");
        ItemStack crafted = new ItemStack(item(result.get("item").getAsString()),
                result.has("count") ? result.get("count").getAsInt() : 1);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, crafted, matrix));
        return takeResult(player, crafted);
    }

    private static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    /** The player takes a smelted stack out of a furnace's result slot: ItemSmeltedEvent, then into the inventory. */
    public static ItemStack smelt(ServerPlayerEntity player, ItemStack smelted) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(player, smelted));
        return takeResult(player, smelted);
    }

    /** The result goes into the inventory (or drops); returns a copy of what was taken. */
    private static ItemStack takeResult(ServerPlayerEntity player, ItemStack result) {
        ItemStack taken = result.func_77946_l();
        player.field_71071_by.func_191975_a(player.field_70170_p, result);
        return taken;
    }

    /** The player closes the open container (chest, ender chest, trading screen): PlayerContainerEvent.Close. */
    public static void closeContainer(ServerPlayerEntity player) {
        player.func_71053_j();
    }

    /**
     * A chest loot table is loaded (LootTableLoadEvent; a cancelled load gives an empty table) and rolled once, as when
     * a chest with that table is first opened; returns the items rolled.
     */
    public static List<ItemStack> rollChestLoot(ServerWorld world, ResourceLocation name) {
        LootTableLoadEvent event = new LootTableLoadEvent(name, LootTable.standInChestTable());
        LootTable table = MinecraftForge.EVENT_BUS.post(event) ? new LootTable() : event.getTable();
        table.freeze();
        return table.generate(world.field_73012_v);
    }

    /**
     * The player trades once with the trader: opens its screen (right-click on it), puts that offer's price from the
     * inventory into the payment slots and takes the result. Returns what was bought, or empty (locked, can't pay).
     */
    public static ItemStack trade(ServerPlayerEntity player, WanderingTraderEntity trader, int offerIndex) {
        if (!(player.field_71070_bA instanceof MerchantContainer)) {
            player.func_190775_a(trader, Hand.MAIN_HAND);
        }
        if (!(player.field_71070_bA instanceof MerchantContainer)) {
            return ItemStack.field_190927_a;
        }
        MerchantContainer container = (MerchantContainer) player.field_71070_bA;
        MerchantOffer offer = container.getOffers().get(offerIndex);
        container.setCurrentRecipeIndex(offerIndex);
        pay(player, container, 0, offer.getBuyingStackFirst());
        pay(player, container, 1, offer.getBuyingStackSecond());
        return container.tradeOnce(player);
    }

    private static void pay(ServerPlayerEntity player, MerchantContainer container, int slot, ItemStack price) {
        if (price.func_190926_b()) {
            return;
        }
        int left = price.func_190916_E();
        for (int i = 0; i < player.field_71071_by.func_70302_i_() && left > 0; i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (stack.func_77973_b() == price.func_77973_b()) {
                ItemStack taken = player.field_71071_by.func_70298_a(i, Math.min(left, stack.func_190916_E()));
                left -= taken.func_190916_E();
                ItemStack in = container.func_75139_a(slot).func_75211_c();
                if (in.func_190926_b()) {
                    container.func_75139_a(slot).func_75215_d(taken);
                } else {
                    in.func_190917_f(taken.func_190916_E());
                    container.func_75139_a(slot).func_75215_d(in);
                }
            }
        }
    }
}
