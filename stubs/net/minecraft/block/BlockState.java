// Stand-in for Minecraft 1.16.5 (not the real game): a block state (each block has exactly one).
package net.minecraft.block;

public class BlockState extends AbstractBlock.AbstractBlockState {
    public BlockState(Block block) {
        super(block);
    }
}
