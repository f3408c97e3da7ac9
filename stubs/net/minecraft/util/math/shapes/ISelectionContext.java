// Stand-in for Minecraft 1.16.5 (not the real game): who asks for a block's shape.
package net.minecraft.util.math.shapes;

import javax.annotation.Nullable;
import net.minecraft.entity.Entity;

public interface ISelectionContext {
    /** Stand-in only: the entity asking, or null. */
    @Nullable
    Entity entity();

}
