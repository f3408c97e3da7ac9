// Stand-in for Minecraft 1.16.5 (not the real game): byte[] NBT tag (type id 7).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayNBT implements INBT {
    private byte[] data;

    public ByteArrayNBT(byte[] data) { this.data = data; }

    public int size() { return data.length; }

    @Override public byte func_74732_a() { return 7; }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }

    @Override public ByteArrayNBT func_74737_b() { return new ByteArrayNBT(Arrays.copyOf(data, data.length)); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) sb.append(i == 0 ? "" : ",").append(data[i]).append("b");
        return sb.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof ByteArrayNBT && Arrays.equals(data, ((ByteArrayNBT) o).data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
