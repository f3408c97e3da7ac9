// Stand-in for Minecraft 1.16.5 (not the real game): int[] NBT tag (type id 11).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayNBT implements INBT {
    private int[] data;

    public IntArrayNBT(int[] data) { this.data = data; }

    public int[] func_150302_c() { return data; }

    public int size() { return data.length; }

    @Override public byte func_74732_a() { return 11; }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    @Override public IntArrayNBT func_74737_b() { return new IntArrayNBT(Arrays.copyOf(data, data.length)); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) sb.append(i == 0 ? "" : ",").append(data[i]).append("");
        return sb.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayNBT && Arrays.equals(data, ((IntArrayNBT) o).data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
