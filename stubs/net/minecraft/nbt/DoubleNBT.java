// Stand-in for Minecraft 1.16.5 (not the real game): double NBT tag (type id 6).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleNBT extends NumberNBT {
    private final double data;

    public DoubleNBT(double data) { this.data = data; }

    public static DoubleNBT func_229684_a_(double value) { return new DoubleNBT(value); }

    @Override public Number func_209908_j() { return data; }
    @Override public byte func_74732_a() { return 6; }
    @Override public void func_74734_a(DataOutput out) throws IOException { out.writeDouble(data); }
    @Override public DoubleNBT func_74737_b() { return this; }
    @Override public String toString() { return data + "d"; }
}
