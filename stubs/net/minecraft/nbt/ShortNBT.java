// Stand-in for Minecraft 1.16.5 (not the real game): short NBT tag (type id 2).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortNBT extends NumberNBT {
    private final short data;

    public ShortNBT(short data) { this.data = data; }

    public static ShortNBT func_229701_a_(short value) { return new ShortNBT(value); }

    @Override public Number func_209908_j() { return data; }
    @Override public byte func_74732_a() { return 2; }
    @Override public void func_74734_a(DataOutput out) throws IOException { out.writeShort(data); }
    @Override public ShortNBT func_74737_b() { return this; }
    @Override public String toString() { return data + "s"; }
}
