// Stand-in for Minecraft 1.16.5 (not the real game): damage caused directly by an entity.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public class EntityDamageSource extends DamageSource {
    protected final Entity field_76386_o; // damageSourceEntity
    private boolean isThornsDamage;

    public EntityDamageSource(String damageType, Entity source) {
        super(damageType);
        this.field_76386_o = source;
    }

    @Override
    public Entity func_76364_f() { return field_76386_o; }

    @Override
    public Entity func_76346_g() { return field_76386_o; }

    @Override
    public ITextComponent func_151519_b(LivingEntity victim) {
        ItemStack held = field_76386_o instanceof LivingEntity ? ((LivingEntity) field_76386_o).func_184614_ca() : ItemStack.field_190927_a;
        String key = "death.attack." + field_76373_n;
        if (field_76386_o == null) return new TranslationTextComponent(key, victim.func_145748_c_());
        return !held.func_190926_b() && held.hasDisplayName()
                ? new TranslationTextComponent(key + ".item", victim.func_145748_c_(), field_76386_o.func_145748_c_(), held.func_200301_q())
                : new TranslationTextComponent(key, victim.func_145748_c_(), field_76386_o.func_145748_c_());
    }

    @Override
    public boolean func_76350_n() {
        return field_76386_o instanceof LivingEntity && !(field_76386_o instanceof PlayerEntity);
    }

    @Override
    public Vector3d func_188404_v() { return field_76386_o == null ? null : field_76386_o.func_213303_ch(); }

    @Override
    public String toString() { return "EntityDamageSource (" + field_76386_o + ")"; }
}
