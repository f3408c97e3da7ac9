// Stand-in for Minecraft 1.16.5 (not the real game): collision queries against blocks.
package net.minecraft.world;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;

public interface ICollisionReader extends IBlockReader {
    boolean func_226665_a__(Entity entity, AxisAlignedBB box);
}
