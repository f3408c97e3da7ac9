// Stand-in for Minecraft 1.16.5 (not the real game): compound NBT tag (type id 10), a typed key/value tree.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundNBT implements INBT {
    private final Map<String, INBT> tagMap = new LinkedHashMap<>();

    public CompoundNBT() {}

    @Override public byte func_74732_a() { return 10; }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        for (Map.Entry<String, INBT> e : tagMap.entrySet()) {
            INBT tag = e.getValue();
            out.writeByte(tag.func_74732_a());
            if (tag.func_74732_a() != 0) {
                out.writeUTF(e.getKey());
                tag.func_74734_a(out);
            }
        }
        out.writeByte(0);
    }

    @Override
    public CompoundNBT func_74737_b() {
        CompoundNBT copy = new CompoundNBT();
        for (Map.Entry<String, INBT> e : tagMap.entrySet()) copy.tagMap.put(e.getKey(), e.getValue().func_74737_b());
        return copy;
    }

    // ---- keys ----
    public Set<String> func_150296_c() { return tagMap.keySet(); }
    public void func_82580_o(String key) { tagMap.remove(key); }

    /** getTagId: type id of the entry, 0 if missing. */
    public byte func_150299_b(String key) {
        INBT tag = tagMap.get(key);
        return tag == null ? 0 : tag.func_74732_a();
    }

    public boolean func_74764_b(String key) { return tagMap.containsKey(key); }

    /** contains(key, type): type ids 1..12; 99 = any number (1..6). */
    public boolean func_150297_b(String key, int type) {
        int id = func_150299_b(key);
        if (id == type) return true;
        if (type != 99) return false;
        return id >= 1 && id <= 6;
    }

    // ---- put ----
    public INBT func_218657_a(String key, INBT value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tagMap.put(key, value);
    }
    public void func_74768_a(String key, int v) { tagMap.put(key, IntNBT.func_229692_a_(v)); }
    public void func_74772_a(String key, long v) { tagMap.put(key, LongNBT.func_229698_a_(v)); }
    public void func_74776_a(String key, float v) { tagMap.put(key, FloatNBT.func_229689_a_(v)); }
    public void func_74780_a(String key, double v) { tagMap.put(key, DoubleNBT.func_229684_a_(v)); }
    public void func_74778_a(String key, String v) { tagMap.put(key, StringNBT.func_229705_a_(v)); }
    public void func_197644_a(String key, long[] v) { tagMap.put(key, new LongArrayNBT(v)); }
    public void func_74757_a(String key, boolean v) { tagMap.put(key, ByteNBT.func_229672_a_(v)); }

    /** putUniqueId: stored as an int[4] as the game does. */
    public void func_186854_a(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        tagMap.put(key, new IntArrayNBT(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean func_186855_b(String key) {
        INBT tag = tagMap.get(key);
        return tag instanceof IntArrayNBT && ((IntArrayNBT) tag).func_150302_c().length == 4;
    }

    public UUID func_186857_a(String key) {
        INBT tag = tagMap.get(key);
        if (!(tag instanceof IntArrayNBT) || ((IntArrayNBT) tag).func_150302_c().length != 4) {
            throw new IllegalArgumentException("Could not read UUID from " + key + ": expected an int array of length 4");
        }
        int[] a = ((IntArrayNBT) tag).func_150302_c();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    // ---- get (the game's defaults for missing or wrongly typed keys) ----
    public INBT func_74781_a(String key) { return tagMap.get(key); }

    private NumberNBT num(String key) {
        return func_150297_b(key, 99) ? (NumberNBT) tagMap.get(key) : null;
    }

    public byte func_74771_c(String key) { NumberNBT n = num(key); return n == null ? 0 : n.func_150290_f(); }
    public int func_74762_e(String key) { NumberNBT n = num(key); return n == null ? 0 : n.func_150287_d(); }
    public long func_74763_f(String key) { NumberNBT n = num(key); return n == null ? 0L : n.func_150291_c(); }
    public float func_74760_g(String key) { NumberNBT n = num(key); return n == null ? 0.0F : n.func_150288_h(); }
    public double func_74769_h(String key) { NumberNBT n = num(key); return n == null ? 0.0D : n.func_150286_g(); }
    public boolean func_74767_n(String key) { return func_74771_c(key) != 0; }

    public String func_74779_i(String key) {
        return func_150297_b(key, 8) ? tagMap.get(key).func_150285_a_() : "";
    }

    public long[] func_197645_o(String key) {
        return func_150297_b(key, 12) ? ((LongArrayNBT) tagMap.get(key)).func_197652_h() : new long[0];
    }

    /** getCompound: the stored compound itself, or a new empty one (not attached). */
    public CompoundNBT func_74775_l(String key) {
        return func_150297_b(key, 10) ? (CompoundNBT) tagMap.get(key) : new CompoundNBT();
    }

    /** getList(key, elementType): the stored list if its elements are of that type (or it is empty), else a new empty one. */
    public ListNBT func_150295_c(String key, int type) {
        if (func_150299_b(key) == 9) {
            ListNBT list = (ListNBT) tagMap.get(key);
            if (!list.isEmpty() && list.func_230528_d__() != type) return new ListNBT();
            return list;
        }
        return new ListNBT();
    }

    /** merge: copies the other's entries in, merging nested compounds. */
    public CompoundNBT func_197643_a(CompoundNBT other) {
        for (String key : other.tagMap.keySet()) {
            INBT value = other.tagMap.get(key);
            if (value.func_74732_a() == 10 && func_150297_b(key, 10)) {
                func_74775_l(key).func_197643_a((CompoundNBT) value);
            } else {
                func_218657_a(key, value.func_74737_b());
            }
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, INBT> e : tagMap.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            String k = e.getKey();
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringNBT.quoteAndEscape(k)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundNBT && tagMap.equals(((CompoundNBT) o).tagMap); }
    @Override public int hashCode() { return tagMap.hashCode(); }
}
