// Stand-in for Minecraft 1.16.5 (not the real game): byte NBT tag (type id 1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteNBT extends NumberNBT {
    private final byte data;

    public ByteNBT(byte data) { this.data = data; }

    public static ByteNBT func_229671_a_(byte value) { return new ByteNBT(value); }

    public static ByteNBT func_229672_a_(boolean value) { return new ByteNBT((byte) (value ? 1 : 0)); }

    @Override public Number func_209908_j() { return data; }
    @Override public byte func_74732_a() { return 1; }
    @Override public void func_74734_a(DataOutput out) throws IOException { out.writeByte(data); }
    @Override public ByteNBT func_74737_b() { return this; }
    @Override public String toString() { return data + "b"; }
}
