// Stand-in for Minecraft 1.16.5 (not the real game): list NBT tag (type id 9), elements all of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListNBT extends AbstractList<INBT> implements INBT {
    private final List<INBT> tags = new ArrayList<>();
    private byte tagType = 0;

    public ListNBT() {}

    /** getTagType: the element type id (0 while empty and never typed). */
    public int func_230528_d__() { return tagType; }

    @Override public byte func_74732_a() { return 9; }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeByte(tags.isEmpty() ? 0 : tagType);
        out.writeInt(tags.size());
        for (INBT t : tags) t.func_74734_a(out);
    }

    @Override
    public ListNBT func_74737_b() {
        ListNBT copy = new ListNBT();
        copy.tagType = tagType;
        for (INBT t : tags) copy.tags.add(t.func_74737_b());
        return copy;
    }

    private boolean accepts(INBT tag) {
        if (tag == null || tag.func_74732_a() == 0) return false;
        if (tagType == 0 || tags.isEmpty()) {
            tagType = tag.func_74732_a();
            return true;
        }
        return tagType == tag.func_74732_a();
    }

    @Override public INBT get(int i) { return tags.get(i); }
    @Override public int size() { return tags.size(); }

    @Override
    public INBT set(int i, INBT tag) {
        INBT old = get(i);
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + (tag == null ? -1 : tag.func_74732_a()) + " to list of " + tagType);
        tags.set(i, tag);
        return old;
    }

    @Override
    public void add(int i, INBT tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + (tag == null ? -1 : tag.func_74732_a()) + " to list of " + tagType);
        tags.add(i, tag);
    }

    @Override
    public INBT remove(int i) {
        INBT old = tags.remove(i);
        if (tags.isEmpty()) tagType = 0;
        return old;
    }

    @Override
    public void clear() {
        tags.clear();
        tagType = 0;
    }

    /** getCompound(i): the compound at i, or a new empty one. */
    public CompoundNBT func_150305_b(int i) {
        if (i >= 0 && i < tags.size() && tags.get(i) instanceof CompoundNBT) return (CompoundNBT) tags.get(i);
        return new CompoundNBT();
    }

    /** getString(i): the string at i (other tags as text), "" when out of range. */
    public String func_150307_f(int i) {
        if (i < 0 || i >= tags.size()) return "";
        return tags.get(i).func_150285_a_();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < tags.size(); i++) sb.append(i == 0 ? "" : ",").append(tags.get(i));
        return sb.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof ListNBT && tags.equals(((ListNBT) o).tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
