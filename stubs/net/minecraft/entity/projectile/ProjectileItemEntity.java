// Stand-in for Minecraft 1.16.5 (not the real game): a thrown projectile that shows an item.
package net.minecraft.entity.projectile;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.world.World;

public abstract class ProjectileItemEntity extends ThrowableEntity {
    private ItemStack item = ItemStack.field_190927_a;

    public ProjectileItemEntity(EntityType<? extends ProjectileItemEntity> type, World world) {
        super(type, world);
    }

    public ProjectileItemEntity(EntityType<? extends ProjectileItemEntity> type, double x, double y, double z, World world) {
        super(type, x, y, z, world);
    }

    public ProjectileItemEntity(EntityType<? extends ProjectileItemEntity> type, LivingEntity shooter, World world) {
        super(type, shooter, world);
    }

    /** setItem */
    public void func_213884_b(ItemStack stack) {
        if (stack.func_77973_b() != func_213885_i() || stack.func_77942_o()) {
            ItemStack copy = stack.func_77946_l();
            copy.func_190920_e(1);
            this.item = copy;
        } else {
            this.item = ItemStack.field_190927_a;
        }
    }

    /** getDefaultItem */
    protected abstract Item func_213885_i();

    @Override
    protected void func_213281_b(CompoundNBT nbt) {
        super.func_213281_b(nbt);
        if (!item.func_190926_b()) nbt.func_218657_a("Item", item.write(new CompoundNBT()));
    }

    @Override
    protected void func_70037_a(CompoundNBT nbt) {
        super.func_70037_a(nbt);
        this.item = nbt.func_150297_b("Item", 10) ? ItemStack.read(nbt.func_74775_l("Item")) : ItemStack.field_190927_a;
    }
}
