// Stand-in for Minecraft 1.16.5 (not the real game): a block shape, held as a list of boxes.
package net.minecraft.util.math.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.util.math.AxisAlignedBB;

public class VoxelShape {
    private final List<AxisAlignedBB> boxes;

    public VoxelShape(List<AxisAlignedBB> boxes) {
        this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
    }

    /** isEmpty */
    public boolean func_197766_b() { return boxes.isEmpty(); }

    /** toBoundingBoxList */
    public List<AxisAlignedBB> func_197756_d() { return boxes; }

    /** getBoundingBox: the box around all parts */
    public AxisAlignedBB func_197752_a() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AxisAlignedBB r = boxes.get(0);
        for (AxisAlignedBB b : boxes) r = r.func_111270_a(b);
        return r;
    }

    /** withOffset */
    public VoxelShape func_197751_a(double x, double y, double z) {
        List<AxisAlignedBB> moved = new ArrayList<>();
        for (AxisAlignedBB b : boxes) moved.add(b.func_72317_d(x, y, z));
        return new VoxelShape(moved);
    }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
