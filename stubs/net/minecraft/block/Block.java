// Stand-in for Minecraft 1.16.5 (not the real game): a block type with its default state, drops and Forge hooks.
package net.minecraft.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.item.ToolItem;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.IWorldReader;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public class Block extends AbstractBlock {
    private final BlockState defaultState;

    public Block(AbstractBlock.Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this);
    }

    // ---- state and item ----
    public final BlockState func_176223_P() {
        return defaultState;
    }

    /** asItem: the block's item, AIR if it has none. */
    public Item func_199767_j() {
        Item air = Items.field_190931_a; // makes sure the vanilla block items exist
        Item item = Item.BLOCK_TO_ITEM.get(this);
        return item == null ? air : item;
    }

    public String func_149739_a() {
        ResourceLocation id = getRegistryName();
        return id == null ? "block.unregistered" : "block." + id.func_110624_b() + "." + id.func_110623_a().replace('/', '.');
    }

    // ---- overridable hooks (plain default behaviour) ----
    public void func_180633_a(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** onReplaced: the world calls this when the block at pos is replaced by another (before removing its tile entity). */
    public void func_196243_a(BlockState state, World world, BlockPos pos, BlockState newState, boolean isMoving) {
    }

    /** onBlockActivated: a player right-clicks the block (PASS: nothing happens). */
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
        return ActionResultType.PASS;
    }

    public boolean hasTileEntity(BlockState state) {
        return false;
    }

    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return null;
    }

    public boolean canEntityDestroy(BlockState state, IBlockReader world, BlockPos pos, Entity entity) {
        return true;
    }

    /** Experience dropped when mined (ores). */
    public int getExpDrop(BlockState state, IWorldReader world, BlockPos pos, int fortune, int silkTouch) {
        return 0;
    }

    /** What this block drops when broken with the tool (Silk Touch/Fortune apply; harvesting is checked by the breaker). */
    public List<ItemStack> getDropsFor(BlockState state, ItemStack tool, Random random) {
        List<ItemStack> drops = new ArrayList<>();
        if (noDrops) {
            return drops;
        }
        Item item = func_199767_j();
        if (item != Items.field_190931_a) {
            drops.add(new ItemStack(item));
        }
        return drops;
    }

    /** Forge canHarvestBlock: false when the block needs a better pickaxe than the player holds (then it drops nothing). */
    public boolean canHarvestBlock(BlockState state, IBlockReader world, BlockPos pos, PlayerEntity player) {
        return canHarvestWith(player == null ? ItemStack.field_190927_a : player.func_184614_ca());
    }

    public boolean canHarvestWith(ItemStack tool) {
        if (!requiresTool) {
            return true;
        }
        if (tool == null || !(tool.func_77973_b() instanceof ToolItem)) {
            return false;
        }
        ToolItem t = (ToolItem) tool.func_77973_b();
        return "pickaxe".equals(t.getToolType()) && t.getTier().getHarvestLevel() >= harvestLevel;
    }

    protected static boolean hasSilkTouch(ItemStack tool) {
        return tool != null && EnchantmentHelper.func_77506_a(Enchantments.field_185306_r, tool) > 0;
    }

    // ---- static helpers ----
    public static List<ItemStack> func_220077_a(BlockState state, ServerWorld world, BlockPos pos, TileEntity tile, Entity entity, ItemStack tool) {
        Random random = world == null ? new Random() : world.field_73012_v;
        return state.func_177230_c().getDropsFor(state, tool, random);
    }

    public static void func_180635_a(World world, BlockPos pos, ItemStack stack) {
        if (world == null || world.field_72995_K || stack.func_190926_b()) {
            return;
        }
        Random r = world.field_73012_v;
        double x = pos.func_177958_n() + 0.5D + (r.nextFloat() - 0.5D) * 0.5D;
        double y = pos.func_177956_o() + 0.5D + (r.nextFloat() - 0.5D) * 0.5D;
        double z = pos.func_177952_p() + 0.5D + (r.nextFloat() - 0.5D) * 0.5D;
        world.func_217376_c(new ItemEntity(world, x, y, z, stack));
    }

    public static VoxelShape func_208617_a(double x1, double y1, double z1, double x2, double y2, double z2) {
        return VoxelShapes.func_197873_a(x1 / 16.0D, y1 / 16.0D, z1 / 16.0D, x2 / 16.0D, y2 / 16.0D, z2 / 16.0D);
    }

    @Override
    public String toString() {
        return "Block{" + getRegistryName() + "}";
    }
}
