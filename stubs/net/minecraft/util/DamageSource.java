// Stand-in for Minecraft 1.16.5 (not the real game): a kind of damage with its flags and death message.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public class DamageSource {
    public static final DamageSource field_76372_a = new DamageSource("inFire").func_76348_h().func_76361_j();        // IN_FIRE
    public static final DamageSource field_180137_b = new DamageSource("lightningBolt");                              // LIGHTNING_BOLT
    public static final DamageSource field_76370_b = new DamageSource("onFire").func_76348_h().func_76361_j();        // ON_FIRE
    public static final DamageSource field_76371_c = new DamageSource("lava").func_76361_j();                         // LAVA
    public static final DamageSource field_76368_d = new DamageSource("inWall").func_76348_h();                       // IN_WALL
    public static final DamageSource field_76369_e = new DamageSource("drown").func_76348_h();                        // DROWN
    public static final DamageSource field_76366_f = new DamageSource("starve").func_76348_h().func_151518_m();       // STARVE
    public static final DamageSource field_76379_h = new DamageSource("fall").func_76348_h();                         // FALL
    public static final DamageSource field_76380_i = new DamageSource("outOfWorld").func_76348_h().func_76359_i();    // OUT_OF_WORLD
    public static final DamageSource field_76377_j = new DamageSource("generic").func_76348_h();                      // GENERIC
    public static final DamageSource field_76376_m = new DamageSource("magic").func_76348_h().func_82726_p();         // MAGIC
    public static final DamageSource field_82727_n = new DamageSource("wither").func_76348_h();                       // WITHER

    public final String field_76373_n; // damageType
    private boolean isUnblockable;
    private boolean isDamageAllowedInCreativeMode;
    private boolean damageIsAbsolute;
    private float hungerDamage = 0.1F;
    private boolean fireDamage;
    private boolean projectile;
    private boolean difficultyScaled;
    private boolean magicDamage;
    private boolean explosion;

    public DamageSource(String damageType) {
        this.field_76373_n = damageType;
    }

    // ---- factories ----

    /** causeMobDamage */
    public static DamageSource func_76358_a(LivingEntity mob) { return new EntityDamageSource("mob", mob); }

    /** causePlayerDamage */
    public static DamageSource func_76365_a(PlayerEntity player) { return new EntityDamageSource("player", player); }

    /** causeArrowDamage */
    public static DamageSource func_76353_a(Entity arrow, Entity shooter) { return new IndirectEntityDamageSource("arrow", arrow, shooter).func_76349_b(); }

    /** causeIndirectMagicDamage */
    public static DamageSource func_76354_b(Entity source, Entity indirect) { return new IndirectEntityDamageSource("indirectMagic", source, indirect).func_76348_h().func_82726_p(); }

    // ---- flags ----

    public boolean func_76352_a() { return projectile; }

    /** setProjectile */
    public DamageSource func_76349_b() { this.projectile = true; return this; }

    public boolean func_94541_c() { return explosion; }

    public boolean func_76363_c() { return isUnblockable; }

    /** canHarmInCreative */
    public boolean func_76357_e() { return isDamageAllowedInCreativeMode; }

    /** isDamageAbsolute */
    public boolean func_151517_h() { return damageIsAbsolute; }

    /** setDamageBypassesArmor */
    public DamageSource func_76348_h() {
        this.isUnblockable = true;
        this.hungerDamage = 0.0F;
        return this;
    }

    /** setDamageAllowedInCreativeMode */
    public DamageSource func_76359_i() { this.isDamageAllowedInCreativeMode = true; return this; }

    /** setDamageIsAbsolute */
    public DamageSource func_151518_m() {
        this.damageIsAbsolute = true;
        this.hungerDamage = 0.0F;
        return this;
    }

    /** setFireDamage */
    public DamageSource func_76361_j() { this.fireDamage = true; return this; }

    public boolean func_76347_k() { return fireDamage; }

    public String func_76355_l() { return field_76373_n; }

    /** isDifficultyScaled */
    public boolean func_76350_n() { return difficultyScaled; }

    public boolean func_82725_o() { return magicDamage; }

    public DamageSource func_82726_p() { this.magicDamage = true; return this; }

    /** isCreativePlayer */
    public boolean func_180136_u() {
        Entity e = func_76346_g();
        return e instanceof PlayerEntity && ((PlayerEntity) e).field_71075_bZ.field_75098_d;
    }

    // ---- entities ----

    public Entity func_76364_f() { return null; }

    public Entity func_76346_g() { return null; }

    public Vector3d func_188404_v() { return null; }

    /** getDeathMessage */
    public ITextComponent func_151519_b(LivingEntity victim) {
        LivingEntity killer = victim.func_94060_bK();
        String key = "death.attack." + field_76373_n;
        return killer != null
                ? new TranslationTextComponent(key + ".player", victim.func_145748_c_(), killer.func_145748_c_())
                : new TranslationTextComponent(key, victim.func_145748_c_());
    }

    @Override
    public String toString() { return "DamageSource (" + field_76373_n + ")"; }
}
