// Stand-in for Minecraft 1.16.5 (not the real game): the block base with its properties and its state base.
package net.minecraft.block;

import java.util.function.ToIntFunction;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.IBlockReader;
import net.minecraftforge.registries.ForgeRegistryEntry;

public abstract class AbstractBlock extends ForgeRegistryEntry<Block> {
    protected final Material material;
    protected final float hardness;
    protected final float resistance;
    protected final SoundType soundType;
    protected final boolean solid;
    protected final boolean requiresTool;
    protected final int harvestLevel;
    protected final boolean noDrops;
    protected final AbstractBlock.Properties properties;

    public AbstractBlock(AbstractBlock.Properties properties) {
        this.properties = properties;
        this.material = properties.material;
        this.hardness = properties.hardness;
        this.resistance = properties.resistance;
        this.soundType = properties.soundType;
        this.solid = properties.solid;
        this.requiresTool = properties.requiresTool;
        this.harvestLevel = properties.harvestLevel;
        this.noDrops = properties.noDrops;
    }

    /** getShape: the outline of the block (a full cube unless overridden). */
    public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return VoxelShapes.func_197868_b();
    }

    public static class Properties {
        Material material;
        float hardness;
        float resistance;
        SoundType soundType = SoundType.STONE;
        boolean solid = true;
        ToIntFunction<BlockState> lightLevel = state -> 0;
        boolean requiresTool;
        int harvestLevel = -1;
        boolean noDrops;

        private Properties(Material material) {
            this.material = material;
            this.solid = material.isSolid();
        }

        public static Properties func_200945_a(Material material) {
            return new Properties(material);
        }

        public Properties func_200948_a(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = Math.max(0.0F, resistance);
            return this;
        }

        public Properties func_200947_a(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties func_226896_b_() {
            this.solid = false;
            return this;
        }

        public Properties func_235838_a_(ToIntFunction<BlockState> lightLevel) {
            this.lightLevel = lightLevel;
            return this;
        }

        /** Drops only when mined with a pickaxe of at least this harvest level (0 wood, 1 stone, 2 iron, 3 diamond). */
        public Properties harvestLevel(int level) {
            this.requiresTool = true;
            this.harvestLevel = level;
            return this;
        }

        public Properties noDrops() {
            this.noDrops = true;
            return this;
        }
    }

    /** The state base: one state per block in this stand-in. */
    public abstract static class AbstractBlockState {
        protected final Block block;

        protected AbstractBlockState(Block block) {
            this.block = block;
        }

        public Block func_177230_c() {
            return block;
        }

        public Material func_185904_a() {
            return block.material;
        }

        public boolean isAir() {
            return block.material == Material.AIR;
        }

        public boolean isSolid() {
            return block.solid;
        }

        public boolean hasTileEntity() {
            return block.hasTileEntity((BlockState) this);
        }

        public TileEntity createTileEntity(IBlockReader world) {
            return block.createTileEntity((BlockState) this, world);
        }

        @Override
        public String toString() {
            return "Block{" + block.getRegistryName() + "}";
        }
    }
}
