// Stand-in for Minecraft 1.16.5 (not the real game): an experience orb (drifts to the nearest player, who takes it).
package net.minecraft.entity.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.IPacket;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraftforge.fml.network.NetworkHooks;

public class ExperienceOrbEntity extends Entity {
    public int field_70533_a;  // xpOrbAge
    public int field_70532_c;  // delayBeforeCanPickup
    private int xpOrbHealth = 5;
    public int field_70530_e;  // xpValue
    private PlayerEntity closestPlayer;
    private int xpTargetColor;

    public ExperienceOrbEntity(EntityType<? extends ExperienceOrbEntity> type, World world) {
        super(type, world);
    }

    public ExperienceOrbEntity(World world, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, world);
        func_70107_b(x, y, z);
        this.field_70177_z = (float) (field_70146_Z.nextDouble() * 360.0D);
        func_213293_j((field_70146_Z.nextDouble() * 0.2D - 0.1D) * 2.0D, field_70146_Z.nextDouble() * 0.2D * 2.0D,
                (field_70146_Z.nextDouble() * 0.2D - 0.1D) * 2.0D);
        this.field_70530_e = value;
    }

    /** getXPSplit: the biggest orb size not above the amount */
    public static int func_70527_a(int expValue) {
        if (expValue >= 2477) return 2477;
        if (expValue >= 1237) return 1237;
        if (expValue >= 617) return 617;
        if (expValue >= 307) return 307;
        if (expValue >= 149) return 149;
        if (expValue >= 73) return 73;
        if (expValue >= 37) return 37;
        if (expValue >= 17) return 17;
        if (expValue >= 7) return 7;
        return expValue >= 3 ? 3 : 1;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70532_c > 0) --field_70532_c;
        if (xpTargetColor < field_70173_aa - 20 + func_145782_y() % 100) {
            if (closestPlayer == null || closestPlayer.func_70068_e(this) > 64.0D) {
                closestPlayer = field_70170_p == null ? null : field_70170_p.func_217370_a(this, 8.0D);
            }
            xpTargetColor = field_70173_aa;
        }
        if (closestPlayer != null && (closestPlayer.func_175149_v() || !closestPlayer.func_70089_S())) closestPlayer = null;
        if (closestPlayer != null) {
            Vector3d to = new Vector3d(closestPlayer.func_226277_ct_() - func_226277_ct_(),
                    closestPlayer.func_226278_cu_() + closestPlayer.func_70047_e() / 2.0D - func_226278_cu_(),
                    closestPlayer.func_226281_cx_() - func_226281_cx_());
            double d = to.func_189985_c();
            if (d < 64.0D) {
                double pull = 1.0D - Math.sqrt(d) / 8.0D;
                func_213317_d(func_213322_ci().func_178787_e(to.func_72432_b().func_186678_a(pull * pull * 0.1D)));
            }
        }
        moveStandIn(func_189652_ae() ? 0.0D : 0.03D, 0.98D, true);
        ++field_70533_a;
        if (field_70533_a >= 6000) func_70106_y();
    }

    /** onCollideWithPlayer: mending repairs first, the rest goes to the player. */
    @Override
    public void func_70100_b_(PlayerEntity player) {
        if (field_70170_p == null || field_70170_p.field_72995_K || field_70128_L) return;
        if (field_70532_c == 0 && player.field_71090_bL == 0) {
            player.field_71090_bL = 2;
            int value = field_70530_e;
            for (ItemStack stack : equipmentOf(player)) {
                if (value <= 0) break;
                if (!stack.func_190926_b() && stack.func_77952_i() > 0 && EnchantmentHelper.func_77506_a(Enchantments.field_185296_A, stack) > 0) {
                    int repair = Math.min(value * 2, stack.func_77952_i());
                    stack.func_196085_b(stack.func_77952_i() - repair);
                    value -= repair / 2;
                }
            }
            if (value > 0) player.func_195068_e(value);
            func_70106_y();
        }
    }

    private static Iterable<ItemStack> equipmentOf(PlayerEntity player) {
        List<ItemStack> out = new ArrayList<ItemStack>();
        out.add(player.func_184614_ca());
        out.add(player.func_184592_cb());
        for (ItemStack s : player.func_184193_aE()) out.add(s);
        return out;
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (func_180431_b(source)) return false;
        xpOrbHealth = (int) (xpOrbHealth - amount);
        if (xpOrbHealth <= 0) func_70106_y();
        return false;
    }

    @Override
    public IPacket<?> func_213297_N() { return NetworkHooks.getEntitySpawningPacket(this); }

    @Override
    protected void func_213281_b(CompoundNBT nbt) {
        nbt.func_74768_a("Health", xpOrbHealth);
        nbt.func_74768_a("Age", field_70533_a);
        nbt.func_74768_a("Value", field_70530_e);
    }

    @Override
    protected void func_70037_a(CompoundNBT nbt) {
        xpOrbHealth = nbt.func_74762_e("Health");
        field_70533_a = nbt.func_74762_e("Age");
        field_70530_e = nbt.func_74762_e("Value");
    }
}
