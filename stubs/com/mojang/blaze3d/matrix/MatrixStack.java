// Stand-in for Minecraft 1.16.5 (not the real game): MatrixStack, a real stack of pose and normal matrices.
package com.mojang.blaze3d.matrix;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.util.math.vector.Matrix3f;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Quaternion;

public class MatrixStack {
    private final Deque<Entry> stack = new ArrayDeque<>();

    public MatrixStack() {
        Matrix4f pose = new Matrix4f();
        pose.func_226591_a_();
        Matrix3f normal = new Matrix3f();
        normal.func_226119_c_();
        stack.add(new Entry(pose, normal));
    }

    /** translate */
    public void func_227861_a_(double x, double y, double z) {
        stack.getLast().matrix.func_226595_a_(Matrix4f.func_226599_b_((float) x, (float) y, (float) z));
    }

    /** scale */
    public void func_227862_a_(float x, float y, float z) {
        Entry e = stack.getLast();
        e.matrix.func_226595_a_(Matrix4f.func_226593_a_(x, y, z));
        if (x == y && y == z) {
            if (x < 0.0F) e.normal.func_232612_a_(-1.0F);
        } else if (x != 0.0F && y != 0.0F && z != 0.0F) {
            e.normal.func_226118_b_(Matrix3f.func_226117_b_(1.0F / x, 1.0F / y, 1.0F / z));
        }
    }

    /** rotate */
    public void func_227863_a_(Quaternion rotation) {
        Entry e = stack.getLast();
        e.matrix.func_226596_a_(rotation);
        e.normal.func_226115_a_(rotation);
    }

    /** push */
    public void func_227860_a_() {
        Entry e = stack.getLast();
        stack.addLast(new Entry(e.matrix.func_226601_d_(), e.normal.func_226121_d_()));
    }

    /** pop */
    public void func_227865_b_() {
        if (stack.size() <= 1) throw new IllegalStateException("MatrixStack: pop without a matching push");
        stack.removeLast();
    }

    /** getLast */
    public Entry func_227866_c_() {
        return stack.getLast();
    }

    /** Stand-in only: where a point (x, y) on the z = 0 plane lands under the current pose. */
    public float[] standInTransform(float x, float y) {
        Matrix4f m = stack.getLast().matrix;
        return new float[] {
            m.get(0, 0) * x + m.get(0, 1) * y + m.get(0, 3),
            m.get(1, 0) * x + m.get(1, 1) * y + m.get(1, 3)
        };
    }

    public static final class Entry {
        private final Matrix4f matrix;
        private final Matrix3f normal;

        Entry(Matrix4f matrix, Matrix3f normal) {
            this.matrix = matrix;
            this.normal = normal;
        }

        /** getMatrix */
        public Matrix4f func_227870_a_() {
            return matrix;
        }

        /** getNormal */
        public Matrix3f func_227872_b_() {
            return normal;
        }
    }
}
