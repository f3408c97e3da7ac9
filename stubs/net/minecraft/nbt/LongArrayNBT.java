// Stand-in for Minecraft 1.16.5 (not the real game): long[] NBT tag (type id 12).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class LongArrayNBT implements INBT {
    private long[] data;

    public LongArrayNBT(long[] data) { this.data = data; }

    public long[] func_197652_h() { return data; }

    public int size() { return data.length; }

    @Override public byte func_74732_a() { return 12; }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }

    @Override public LongArrayNBT func_74737_b() { return new LongArrayNBT(Arrays.copyOf(data, data.length)); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) sb.append(i == 0 ? "" : ",").append(data[i]).append("L");
        return sb.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof LongArrayNBT && Arrays.equals(data, ((LongArrayNBT) o).data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
