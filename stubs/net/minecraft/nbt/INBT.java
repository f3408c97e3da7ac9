// Stand-in for Minecraft 1.16.5 (not the real game): base interface of NBT tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface INBT {
    /** Type id as the game numbers them: 0 end, 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double,
     *  7 byte[], 8 string, 9 list, 10 compound, 11 int[], 12 long[]. */
    byte func_74732_a();

    /** Writes the payload (no type byte, no name). */
    void func_74734_a(DataOutput out) throws IOException;

    /** Deep copy. */
    INBT func_74737_b();

    /** getString: the plain string of a StringNBT, otherwise the SNBT text. */
    default String func_150285_a_() {
        return toString();
    }
}
