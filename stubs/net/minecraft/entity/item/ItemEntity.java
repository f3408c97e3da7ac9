// Stand-in for Minecraft 1.16.5 (not the real game): a dropped item stack (falls, ages, picked up by players).
package net.minecraft.entity.item;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.IPacket;
import net.minecraft.util.DamageSource;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.fml.network.NetworkHooks;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.field_190927_a;
    private int age;
    private int pickupDelay;
    private int health = 5;
    private UUID thrower;
    private UUID owner;
    /** Forge: ticks before it despawns. */
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, World world) {
        super(type, world);
    }

    public ItemEntity(World world, double x, double y, double z) {
        this(EntityType.ITEM, world);
        func_70107_b(x, y, z);
        this.field_70177_z = field_70146_Z.nextFloat() * 360.0F;
        func_213293_j(field_70146_Z.nextDouble() * 0.2D - 0.1D, 0.2D, field_70146_Z.nextDouble() * 0.2D - 0.1D);
    }

    public ItemEntity(World world, double x, double y, double z, ItemStack stack) {
        this(world, x, y, z);
        func_92058_a(stack);
    }

    public ItemStack func_92059_d() { return item; }

    public void func_92058_a(ItemStack stack) { this.item = stack == null ? ItemStack.field_190927_a : stack; }

    /** setDefaultPickupDelay */
    public void func_174869_p() { this.pickupDelay = 10; }

    public void func_174867_a(int ticks) { this.pickupDelay = ticks; } // setPickupDelay

    public void func_200217_b(UUID id) { this.thrower = id; } // setThrowerId

    @Override
    protected ITextComponent getTypeName() {
        return item.func_190926_b() ? super.getTypeName() : item.func_200301_q();
    }

    @Override
    public void func_70071_h_() {
        if (item.func_190926_b()) {
            func_70106_y();
            return;
        }
        super.func_70071_h_();
        if (pickupDelay > 0 && pickupDelay != 32767) --pickupDelay;
        moveStandIn(func_189652_ae() ? 0.0D : 0.04D, 0.98D, true);
        if (age != -32768) ++age;
        if (field_70170_p != null && !field_70170_p.field_72995_K && age >= lifespan) func_70106_y();
    }

    /** onCollideWithPlayer: after the delay, the player takes as much of the stack as fits. */
    @Override
    public void func_70100_b_(PlayerEntity player) {
        if (field_70170_p == null || field_70170_p.field_72995_K || pickupDelay > 0 || field_70128_L) return;
        if (owner != null && lifespan - age > 200 && !owner.equals(player.func_110124_au())) return;
        int before = item.func_190916_E();
        if (player.field_71071_by.func_70441_a(item)) {
            int taken = before - item.func_190916_E();
            player.func_71001_a(this, taken);
            if (item.func_190926_b()) func_70106_y();
        }
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (func_180431_b(source)) return false;
        if (!item.func_190926_b() && item.func_77973_b().isImmuneToFire() && source.func_76347_k()) return false;
        health = (int) (health - amount);
        if (health <= 0) func_70106_y();
        return false;
    }

    @Override
    public boolean func_230279_az_() { return !item.func_190926_b() && item.func_77973_b().isImmuneToFire(); }

    @Override
    public IPacket<?> func_213297_N() { return NetworkHooks.getEntitySpawningPacket(this); }

    @Override
    protected void func_213281_b(CompoundNBT nbt) {
        nbt.func_74768_a("Health", health);
        nbt.func_74768_a("Age", age);
        nbt.func_74768_a("PickupDelay", pickupDelay);
        nbt.func_74768_a("Lifespan", lifespan);
        if (thrower != null) nbt.func_186854_a("Thrower", thrower);
        if (owner != null) nbt.func_186854_a("Owner", owner);
        if (!item.func_190926_b()) nbt.func_218657_a("Item", item.write(new CompoundNBT()));
    }

    @Override
    protected void func_70037_a(CompoundNBT nbt) {
        health = nbt.func_74762_e("Health");
        age = nbt.func_74762_e("Age");
        pickupDelay = nbt.func_74762_e("PickupDelay");
        if (nbt.func_74764_b("Lifespan")) lifespan = nbt.func_74762_e("Lifespan");
        thrower = nbt.func_186855_b("Thrower") ? nbt.func_186857_a("Thrower") : null;
        owner = nbt.func_186855_b("Owner") ? nbt.func_186857_a("Owner") : null;
        func_92058_a(nbt.func_150297_b("Item", 10) ? ItemStack.read(nbt.func_74775_l("Item")) : ItemStack.field_190927_a);
        if (item.func_190926_b()) func_70106_y();
    }
}
