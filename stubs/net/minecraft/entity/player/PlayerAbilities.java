// Stand-in for Minecraft 1.16.5 (not the real game): what a player may do (creative, flying, invulnerable, building).
package net.minecraft.entity.player;

import net.minecraft.nbt.CompoundNBT;

public class PlayerAbilities {
    public boolean field_75102_a;        // disableDamage
    public boolean field_75100_b;        // isFlying
    public boolean field_75101_c;        // allowFlying
    public boolean field_75098_d;        // isCreativeMode
    public boolean field_75099_e = true; // allowEdit
    private float flySpeed = 0.05F;
    private float walkSpeed = 0.1F;

    /** write */
    public void func_75091_a(CompoundNBT nbt) {
        CompoundNBT a = new CompoundNBT();
        a.func_74757_a("invulnerable", field_75102_a);
        a.func_74757_a("flying", field_75100_b);
        a.func_74757_a("mayfly", field_75101_c);
        a.func_74757_a("instabuild", field_75098_d);
        a.func_74757_a("mayBuild", field_75099_e);
        a.func_74776_a("flySpeed", flySpeed);
        a.func_74776_a("walkSpeed", walkSpeed);
        nbt.func_218657_a("abilities", a);
    }

    /** read */
    public void func_75095_b(CompoundNBT nbt) {
        if (!nbt.func_150297_b("abilities", 10)) return;
        CompoundNBT a = nbt.func_74775_l("abilities");
        field_75102_a = a.func_74767_n("invulnerable");
        field_75100_b = a.func_74767_n("flying");
        field_75101_c = a.func_74767_n("mayfly");
        field_75098_d = a.func_74767_n("instabuild");
        if (a.func_74764_b("mayBuild")) field_75099_e = a.func_74767_n("mayBuild");
        if (a.func_74764_b("flySpeed")) flySpeed = a.func_74760_g("flySpeed");
        if (a.func_74764_b("walkSpeed")) walkSpeed = a.func_74760_g("walkSpeed");
    }

}
