// Stand-in for Minecraft 1.16.5 (not the real game): outcome of a use/interaction.
package net.minecraft.util;

public enum ActionResultType {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** isSuccessOrConsume */
    public boolean func_226246_a_() { return this == SUCCESS || this == CONSUME; }

    /** sidedSuccess: SUCCESS on the client, CONSUME on the server. */
    public static ActionResultType func_233537_a_(boolean isRemote) { return isRemote ? SUCCESS : CONSUME; }
}
