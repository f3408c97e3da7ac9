// Stand-in for Minecraft 1.16.5 (not the real game): string NBT tag (type id 8).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringNBT implements INBT {
    private final String data;

    private StringNBT(String data) {
        if (data == null) throw new NullPointerException("Null string not allowed");
        this.data = data;
    }

    public static StringNBT func_229705_a_(String value) { return new StringNBT(value); }

    @Override public byte func_74732_a() { return 8; }
    @Override public void func_74734_a(DataOutput out) throws IOException { out.writeUTF(data); }
    @Override public StringNBT func_74737_b() { return this; }
    @Override public String func_150285_a_() { return data; }

    @Override public String toString() { return quoteAndEscape(data); }

    public static String quoteAndEscape(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '"') sb.append('\\');
            sb.append(c);
        }
        return sb.append('"').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof StringNBT && data.equals(((StringNBT) o).data); }
    @Override public int hashCode() { return data.hashCode(); }
}
