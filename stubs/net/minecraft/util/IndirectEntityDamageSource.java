// Stand-in for Minecraft 1.16.5 (not the real game): damage by a projectile (direct) fired by another entity (true source).
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public class IndirectEntityDamageSource extends EntityDamageSource {
    private final Entity indirectEntity;

    public IndirectEntityDamageSource(String damageType, Entity source, Entity indirectEntity) {
        super(damageType, source);
        this.indirectEntity = indirectEntity;
    }

    @Override
    public Entity func_76364_f() { return field_76386_o; }

    @Override
    public Entity func_76346_g() { return indirectEntity; }

    @Override
    public ITextComponent func_151519_b(LivingEntity victim) {
        ITextComponent by = indirectEntity == null ? field_76386_o.func_145748_c_() : indirectEntity.func_145748_c_();
        return new TranslationTextComponent("death.attack." + field_76373_n, victim.func_145748_c_(), by);
    }
}
