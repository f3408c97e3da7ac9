// Stand-in for Minecraft 1.16.5 (not the real game): a block position.
package net.minecraft.util.math;

import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3i;

public class BlockPos extends Vector3i {
    public static final BlockPos field_177992_a = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        super(x, y, z);
    }

    public BlockPos(Vector3d v) {
        this(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    public BlockPos(Vector3i v) {
        this(v.func_177958_n(), v.func_177956_o(), v.func_177952_p());
    }

    /** toLong: x 26 bits, z 26 bits, y 12 bits, as the game packs it. */
    public long func_218275_a() {
        return ((long) func_177958_n() & 0x3FFFFFFL) << 38 | ((long) func_177952_p() & 0x3FFFFFFL) << 12 | ((long) func_177956_o() & 0xFFFL);
    }

    /** fromLong */
    public static BlockPos func_218283_e(long packed) {
        int x = (int) (packed << 0 >> 38);
        int y = (int) (packed << 52 >> 52);
        int z = (int) (packed << 26 >> 38);
        return new BlockPos(x, y, z);
    }

    /** add */
    public BlockPos func_177963_a(double x, double y, double z) {
        return x == 0 && y == 0 && z == 0 ? this : new BlockPos(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
    }

    public BlockPos func_177982_a(int x, int y, int z) {
        return x == 0 && y == 0 && z == 0 ? this : new BlockPos(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
    }

    public BlockPos func_177971_a(Vector3i v) { return func_177982_a(v.func_177958_n(), v.func_177956_o(), v.func_177952_p()); }

    /** subtract */
    public BlockPos func_177973_b(Vector3i v) { return func_177982_a(-v.func_177958_n(), -v.func_177956_o(), -v.func_177952_p()); }

    /** up / down / north / south / west / east */
    public BlockPos func_177984_a() { return func_177967_a(Direction.UP, 1); }
    public BlockPos func_177981_b(int n) { return func_177967_a(Direction.UP, n); }
    public BlockPos func_177977_b() { return func_177967_a(Direction.DOWN, 1); }
    public BlockPos func_177979_c(int n) { return func_177967_a(Direction.DOWN, n); }
    public BlockPos func_177978_c() { return func_177967_a(Direction.NORTH, 1); }
    public BlockPos func_177964_d(int n) { return func_177967_a(Direction.NORTH, n); }
    public BlockPos func_177968_d() { return func_177967_a(Direction.SOUTH, 1); }
    public BlockPos func_177970_e(int n) { return func_177967_a(Direction.SOUTH, n); }
    public BlockPos func_177976_e() { return func_177967_a(Direction.WEST, 1); }
    public BlockPos func_177985_f(int n) { return func_177967_a(Direction.WEST, n); }
    public BlockPos func_177974_f() { return func_177967_a(Direction.EAST, 1); }
    public BlockPos func_177965_g(int n) { return func_177967_a(Direction.EAST, n); }

    /** offset(direction[, n]) */
    public BlockPos func_177972_a(Direction d) { return func_177967_a(d, 1); }

    public BlockPos func_177967_a(Direction d, int n) {
        return n == 0 ? this : new BlockPos(func_177958_n() + d.func_82601_c() * n, func_177956_o() + d.func_96559_d() * n, func_177952_p() + d.func_82599_e() * n);
    }

    /** toImmutable */
    public BlockPos func_185334_h() { return this; }

    /** toMutable */
    public BlockPos.Mutable func_239590_i_() { return new BlockPos.Mutable(func_177958_n(), func_177956_o(), func_177952_p()); }

    public static class Mutable extends BlockPos {
        public Mutable() {
            this(0, 0, 0);
        }

        public Mutable(int x, int y, int z) {
            super(x, y, z);
        }

        public Mutable(double x, double y, double z) {
            this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        /** setPos */
        public BlockPos.Mutable func_181079_c(int x, int y, int z) {
            func_223471_o(x);
            func_185336_p(y);
            func_223472_q(z);
            return this;
        }

        public BlockPos.Mutable func_189532_c(double x, double y, double z) {
            return func_181079_c((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        public BlockPos.Mutable func_189533_g(Vector3i v) {
            return func_181079_c(v.func_177958_n(), v.func_177956_o(), v.func_177952_p());
        }

        /** move */
        public BlockPos.Mutable func_189536_c(Direction d) { return func_189534_c(d, 1); }

        public BlockPos.Mutable func_189534_c(Direction d, int n) {
            return func_181079_c(func_177958_n() + d.func_82601_c() * n, func_177956_o() + d.func_96559_d() * n, func_177952_p() + d.func_82599_e() * n);
        }

        public BlockPos.Mutable func_196234_d(int x, int y, int z) {
            return func_181079_c(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
        }

        @Override public void func_223471_o(int x) { super.func_223471_o(x); }
        @Override public void func_185336_p(int y) { super.func_185336_p(y); }
        @Override public void func_223472_q(int z) { super.func_223472_q(z); }

        @Override public BlockPos func_185334_h() { return new BlockPos(this); }
    }
}
