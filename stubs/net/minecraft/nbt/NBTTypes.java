// Stand-in for Minecraft 1.16.5 (not the real game): reads NBT payloads by type id.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.IOException;

final class NBTTypes {
    private NBTTypes() {}

    static INBT read(byte id, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT tree too deep");
        switch (id) {
            case 0: return EndNBT.field_229686_b_;
            case 1: return ByteNBT.func_229671_a_(in.readByte());
            case 2: return ShortNBT.func_229701_a_(in.readShort());
            case 3: return IntNBT.func_229692_a_(in.readInt());
            case 4: return LongNBT.func_229698_a_(in.readLong());
            case 5: return FloatNBT.func_229689_a_(in.readFloat());
            case 6: return DoubleNBT.func_229684_a_(in.readDouble());
            case 7: {
                byte[] a = new byte[in.readInt()];
                in.readFully(a);
                return new ByteArrayNBT(a);
            }
            case 8: return StringNBT.func_229705_a_(in.readUTF());
            case 9: {
                byte type = in.readByte();
                int n = in.readInt();
                ListNBT list = new ListNBT();
                for (int i = 0; i < n; i++) list.add(read(type, in, depth + 1));
                return list;
            }
            case 10: {
                CompoundNBT tag = new CompoundNBT();
                byte type;
                while ((type = in.readByte()) != 0) {
                    String key = in.readUTF();
                    tag.func_218657_a(key, read(type, in, depth + 1));
                }
                return tag;
            }
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayNBT(a);
            }
            case 12: {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new LongArrayNBT(a);
            }
            default: throw new IOException("Unknown NBT type id " + id);
        }
    }
}
