// Stand-in for Minecraft 1.16.5 (not the real game): the vanilla blocks the mod and the host use, registered as minecraft:<id>.
package net.minecraft.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.block.material.Material;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.container.ChestContainer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.tileentity.ChestTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.IWorldReader;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block AIR = register("air", new Block(props(Material.AIR, 0.0F, 0.0F).noDrops()));
    public static final Block STONE = register("stone", new Ore(props(Material.field_151576_e, 1.5F, 6.0F).harvestLevel(0), () -> Items.COBBLESTONE, 1, 1, 0, 0, false));
    public static final Block GRASS_BLOCK = register("grass_block", new Ore(props(Material.EARTH, 0.6F, 0.6F).func_200947_a(SoundType.PLANT), () -> Items.DIRT, 1, 1, 0, 0, false));
    public static final Block DIRT = register("dirt", new Block(props(Material.EARTH, 0.5F, 0.5F).func_200947_a(SoundType.GROUND)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(props(Material.field_151576_e, 2.0F, 6.0F).harvestLevel(0)));
    public static final Block BEDROCK = register("bedrock", new Block(props(Material.field_151576_e, -1.0F, 3600000.0F).noDrops()));
    public static final Block SAND = register("sand", new Block(props(Material.SAND, 0.5F, 0.5F).func_200947_a(SoundType.SAND)));
    public static final Block GRAVEL = register("gravel", new Block(props(Material.SAND, 0.6F, 0.6F).func_200947_a(SoundType.GROUND)));
    public static final Block OAK_LOG = register("oak_log", new Block(props(Material.WOOD, 2.0F, 2.0F).func_200947_a(SoundType.WOOD)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(props(Material.WOOD, 2.0F, 3.0F).func_200947_a(SoundType.WOOD)));
    public static final Block GLASS = register("glass", new Block(props(Material.GLASS, 0.3F, 0.3F).func_200947_a(SoundType.field_185853_f).func_226896_b_().noDrops()));
    public static final Block OBSIDIAN = register("obsidian", new Block(props(Material.field_151576_e, 50.0F, 1200.0F).harvestLevel(3)));
    public static final Block COAL_ORE = register("coal_ore", new Ore(ore(0), () -> Items.COAL, 1, 1, 0, 2, true));
    public static final Block IRON_ORE = register("iron_ore", new Block(ore(1)));
    public static final Block GOLD_ORE = register("gold_ore", new Block(ore(2)));
    public static final Block REDSTONE_ORE = register("redstone_ore", new Ore(ore(2), () -> Items.REDSTONE, 4, 5, 1, 5, false));
    public static final Block LAPIS_ORE = register("lapis_ore", new Ore(ore(1), () -> Items.field_196128_bn, 4, 9, 2, 5, true));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Ore(ore(2), () -> Items.field_151045_i, 1, 1, 3, 7, true));
    public static final Block EMERALD_ORE = register("emerald_ore", new Ore(ore(2), () -> Items.field_151166_bC, 1, 1, 3, 7, true));
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", new Ore(ore(0), () -> Items.GOLD_NUGGET, 2, 6, 0, 1, true));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", new Ore(ore(0), () -> Items.QUARTZ, 1, 1, 2, 5, true));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(props(Material.IRON, 30.0F, 1200.0F).harvestLevel(3)));
    public static final Block IRON_BLOCK = register("iron_block", new Block(props(Material.IRON, 5.0F, 6.0F).func_200947_a(SoundType.METAL).harvestLevel(1)));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(props(Material.IRON, 3.0F, 6.0F).func_200947_a(SoundType.METAL).harvestLevel(2)));
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(props(Material.IRON, 5.0F, 6.0F).func_200947_a(SoundType.METAL).harvestLevel(2)));
    public static final Block EMERALD_BLOCK = register("emerald_block", new Block(props(Material.IRON, 5.0F, 6.0F).func_200947_a(SoundType.METAL).harvestLevel(2)));
    public static final Block LAPIS_BLOCK = register("lapis_block", new Block(props(Material.IRON, 3.0F, 3.0F).harvestLevel(1)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(props(Material.IRON, 5.0F, 6.0F).func_200947_a(SoundType.METAL).harvestLevel(0)));
    public static final Block NETHERITE_BLOCK = register("netherite_block", new Block(props(Material.IRON, 50.0F, 1200.0F).func_200947_a(SoundType.NETHERITE).harvestLevel(3)));
    public static final Block SOUL_SAND = register("soul_sand", new Block(props(Material.SAND, 0.5F, 0.5F).func_200947_a(SoundType.SAND)));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(props(Material.WOOD, 2.5F, 2.5F).func_200947_a(SoundType.WOOD)));
    public static final Block CHEST = register("chest", new TileBlock(props(Material.WOOD, 2.5F, 2.5F).func_200947_a(SoundType.WOOD), ChestTileEntity::new));
    public static final Block ENDER_CHEST = register("ender_chest", new EnderChest(props(Material.field_151576_e, 22.5F, 600.0F).harvestLevel(0)));
    public static final Block field_150380_bt = register("dragon_egg", new Block(props(Material.DRAGON_EGG, 3.0F, 9.0F).func_226896_b_().func_235838_a_(s -> 1)));

    private static AbstractBlock.Properties props(Material material, float hardness, float resistance) {
        return AbstractBlock.Properties.func_200945_a(material).func_200948_a(hardness, resistance);
    }

    private static AbstractBlock.Properties ore(int harvestLevel) {
        return props(Material.field_151576_e, 3.0F, 3.0F).harvestLevel(harvestLevel);
    }

    private static Block register(String id, Block block) {
        ResourceLocation name = new ResourceLocation("minecraft", id);
        ForgeRegistries.BLOCKS.register(name, block);
        return block;
    }

    /** A block that drops another item (ores, stone, grass): count range, Fortune bonus, experience; Silk Touch drops itself. */
    private static class Ore extends Block {
        private final Supplier<Item> drop;
        private final int min;
        private final int max;
        private final int minXp;
        private final int maxXp;
        private final boolean fortuneMultiplies;

        Ore(AbstractBlock.Properties properties, Supplier<Item> drop, int min, int max, int minXp, int maxXp, boolean fortuneMultiplies) {
            super(properties);
            this.drop = drop;
            this.min = min;
            this.max = max;
            this.minXp = minXp;
            this.maxXp = maxXp;
            this.fortuneMultiplies = fortuneMultiplies;
        }

        @Override
        public List<ItemStack> getDropsFor(BlockState state, ItemStack tool, Random random) {
            List<ItemStack> drops = new ArrayList<>();
            if (hasSilkTouch(tool)) {
                drops.add(new ItemStack(func_199767_j()));
                return drops;
            }
            int fortune = tool == null ? 0 : EnchantmentHelper.func_77506_a(Enchantments.field_185308_t, tool);
            int count = min + (max > min ? random.nextInt(max - min + 1) : 0);
            if (fortune > 0) {
                if (fortuneMultiplies) {
                    count *= Math.max(0, random.nextInt(fortune + 2) - 1) + 1;
                } else if (max > min) {
                    count += random.nextInt(fortune + 1);
                }
            }
            drops.add(new ItemStack(drop.get(), count));
            return drops;
        }

        @Override
        public int getExpDrop(BlockState state, IWorldReader world, BlockPos pos, int fortune, int silkTouch) {
            if (silkTouch > 0 || maxXp <= 0) {
                return 0;
            }
            return minXp + new Random().nextInt(maxXp - minXp + 1);
        }
    }

    /** The ender chest: opens the player's own ender chest storage; drops 8 obsidian. */
    private static class EnderChest extends Ore {
        EnderChest(AbstractBlock.Properties properties) {
            super(properties, () -> Items.OBSIDIAN, 8, 8, 0, 0, false);
        }

        @Override
        public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
            if (!world.field_72995_K) {
                player.openContainerStandIn(new ChestContainer(player.nextWindowIdStandIn(), player.field_71071_by, player.func_71005_bN()));
            }
            return ActionResultType.func_233537_a_(world.field_72995_K);
        }
    }

    /** A block with a tile entity (chest). */
    private static class TileBlock extends Block {
        private final Supplier<? extends TileEntity> factory;

        TileBlock(AbstractBlock.Properties properties, Supplier<? extends TileEntity> factory) {
            super(properties);
            this.factory = factory;
        }

        @Override
        public boolean hasTileEntity(BlockState state) {
            return true;
        }

        @Override
        public TileEntity createTileEntity(BlockState state, IBlockReader world) {
            return factory.get();
        }

        /** A chest opens its inventory to the player. */
        @Override
        public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
            TileEntity te = world.func_175625_s(pos);
            if (!world.field_72995_K && te instanceof IInventory) {
                player.openContainerStandIn(new ChestContainer(player.nextWindowIdStandIn(), player.field_71071_by, (IInventory) te));
            }
            return te instanceof IInventory ? ActionResultType.func_233537_a_(world.field_72995_K) : ActionResultType.PASS;
        }

        /** A broken chest spills its items. */
        @Override
        public void func_196243_a(BlockState state, World world, BlockPos pos, BlockState newState, boolean isMoving) {
            if (newState.func_177230_c() == this) {
                return;
            }
            TileEntity te = world.func_175625_s(pos);
            if (te instanceof IInventory) {
                IInventory inv = (IInventory) te;
                for (int i = 0; i < inv.func_70302_i_(); i++) {
                    func_180635_a(world, pos, inv.func_70304_b(i));
                }
            }
        }
    }
}
