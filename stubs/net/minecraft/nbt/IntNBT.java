// Stand-in for Minecraft 1.16.5 (not the real game): int NBT tag (type id 3).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntNBT extends NumberNBT {
    private final int data;

    public IntNBT(int data) { this.data = data; }

    public static IntNBT func_229692_a_(int value) { return new IntNBT(value); }

    @Override public Number func_209908_j() { return data; }
    @Override public byte func_74732_a() { return 3; }
    @Override public void func_74734_a(DataOutput out) throws IOException { out.writeInt(data); }
    @Override public IntNBT func_74737_b() { return this; }
    @Override public String toString() { return data + ""; }
}
