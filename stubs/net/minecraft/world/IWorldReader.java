// Stand-in for Minecraft 1.16.5 (not the real game): read access to a world.
package net.minecraft.world;

import net.minecraft.util.math.BlockPos;

public interface IWorldReader extends IBlockReader, IEntityReader, ICollisionReader {
    boolean func_201670_d();

    boolean func_175623_d(BlockPos pos);
}
