// Stand-in for Minecraft 1.16.5 (not the real game): a living entity: attributes, health, effects, equipment, damage, death.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.item.ExperienceOrbEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.passive.TameableEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.ArmorItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.item.SwordItem;
import net.minecraft.item.TieredItem;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.potion.Effect;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.util.CombatRules;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Hand;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    /** Stand-in: ids of the modifiers an item gives while equipped. */
    protected static final UUID ATTACK_DAMAGE_MODIFIER = UUID.nameUUIDFromBytes("standin:attack_damage".getBytes());
    protected static final UUID ATTACK_SPEED_MODIFIER = UUID.nameUUIDFromBytes("standin:attack_speed".getBytes());
    private static final UUID[] ARMOR_MODIFIERS = {
            UUID.nameUUIDFromBytes("standin:armor_feet".getBytes()), UUID.nameUUIDFromBytes("standin:armor_legs".getBytes()),
            UUID.nameUUIDFromBytes("standin:armor_chest".getBytes()), UUID.nameUUIDFromBytes("standin:armor_head".getBytes())};

    private final Map<Attribute, ModifiableAttributeInstance> attributes = new LinkedHashMap<Attribute, ModifiableAttributeInstance>();
    private final Map<Effect, EffectInstance> activePotionsMap = new LinkedHashMap<Effect, EffectInstance>();
    private final ItemStack[] handInventory = {ItemStack.field_190927_a, ItemStack.field_190927_a};
    private final ItemStack[] armorArray = {ItemStack.field_190927_a, ItemStack.field_190927_a, ItemStack.field_190927_a, ItemStack.field_190927_a};
    private final Map<EquipmentSlotType, ItemStack> lastEquipment = new HashMap<EquipmentSlotType, ItemStack>();
    private final Map<EquipmentSlotType, List<Object[]>> equipmentModifiers = new HashMap<EquipmentSlotType, List<Object[]>>();

    private float health;
    private float absorptionAmount;
    public int field_70737_aN;   // hurtTime
    public int field_70738_aO;   // maxHurtTime
    public int field_70725_aQ;   // deathTime
    protected int field_70718_bc;           // recentlyHit
    protected PlayerEntity field_70717_bb;  // attackingPlayer
    protected float field_110153_bc;        // lastDamage
    protected boolean field_70729_aU;       // dead
    public int field_70771_an = 20;         // maxHurtResistantTime
    public float field_70759_as, field_70758_at;   // rotationYawHead, prev
    public float field_70761_aq, field_70760_ar;   // renderYawOffset, prev
    public float field_70733_aJ, field_70732_aI;   // swingProgress, prev
    public boolean field_82175_bq;                 // isSwingInProgress
    public int field_110158_av;                    // swingProgressInt
    public Hand field_184622_au;                   // swingingHand
    protected ItemStack field_184627_bm = ItemStack.field_190927_a; // activeItemStack
    protected int field_184628_bn;                 // activeItemStackUseCount
    private LivingEntity revengeTarget;
    private int revengeTimer;
    private LivingEntity lastAttackedEntity;
    private int lastAttackedEntityTime;
    private DamageSource lastDamageSource;
    private long lastDamageStamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, World world) {
        super(type, world);
        this.field_70138_W = 0.6F;
        registerAttribute(Attributes.field_233818_a_);
        registerAttribute(Attributes.field_233820_c_);
        registerAttribute(Attributes.field_233821_d_);
        registerAttribute(Attributes.field_233826_i_);
        registerAttribute(Attributes.field_233827_j_);
        if (type != null) {
            for (Map.Entry<Attribute, Double> e : type.getDefaultAttributes().entrySet()) {
                registerAttribute(e.getKey()).func_111128_a(e.getValue());
            }
        }
        this.health = func_110138_aP();
        this.field_70759_as = this.field_70177_z;
    }

    // ---- attributes ----

    /** Stand-in: gives this entity the attribute (at its default value) if it lacks it. */
    protected ModifiableAttributeInstance registerAttribute(Attribute attribute) {
        ModifiableAttributeInstance inst = attributes.get(attribute);
        if (inst == null) {
            inst = new ModifiableAttributeInstance(attribute, this::onAttributeChanged);
            attributes.put(attribute, inst);
        }
        return inst;
    }

    protected void onAttributeChanged(ModifiableAttributeInstance inst) {
    }

    /** getAttribute: null when this kind of entity has no such attribute. */
    public ModifiableAttributeInstance func_110148_a(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double func_233637_b_(Attribute attribute) {
        ModifiableAttributeInstance inst = func_110148_a(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return inst.func_111126_e();
    }

    // ---- health ----

    public float func_110143_aJ() { return health; }

    public void func_70606_j(float health) {
        this.health = MathHelper.func_76131_a(health, 0.0F, func_110138_aP());
    }

    public float func_110138_aP() { return (float) func_233637_b_(Attributes.field_233818_a_); }

    public float func_110139_bj() { return absorptionAmount; }

    public void func_110149_m(float amount) { this.absorptionAmount = Math.max(0.0F, amount); }

    /** getShouldBeDead */
    public boolean func_233643_dh_() { return func_110143_aJ() <= 0.0F; }

    @Override
    public boolean func_70089_S() { return !field_70128_L && func_110143_aJ() > 0.0F; }

    @Override
    public boolean func_70067_L() { return func_70089_S(); }

    @Override
    public boolean func_70104_M() { return func_70089_S(); }

    /** heal: LivingHealEvent may change or cancel the amount. */
    public void func_70691_i(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount <= 0.0F) return;
        float f = func_110143_aJ();
        if (f > 0.0F) func_70606_j(f + amount);
    }

    public Random func_70681_au() { return field_70146_Z; }

    // ---- equipment ----

    public ItemStack func_184582_a(EquipmentSlotType slot) {
        return slot.getSlotType() == EquipmentSlotType.Group.HAND ? handInventory[slot.getIndex()] : armorArray[slot.getIndex()];
    }

    public void func_184201_a(EquipmentSlotType slot, ItemStack stack) {
        if (stack == null) stack = ItemStack.field_190927_a;
        if (slot.getSlotType() == EquipmentSlotType.Group.HAND) handInventory[slot.getIndex()] = stack;
        else armorArray[slot.getIndex()] = stack;
        updateEquipmentModifiers();
    }

    public ItemStack func_184586_b(Hand hand) {
        return func_184582_a(hand == Hand.MAIN_HAND ? EquipmentSlotType.MAINHAND : EquipmentSlotType.OFFHAND);
    }

    public void func_184611_a(Hand hand, ItemStack stack) {
        func_184201_a(hand == Hand.MAIN_HAND ? EquipmentSlotType.MAINHAND : EquipmentSlotType.OFFHAND, stack);
    }

    public ItemStack func_184614_ca() { return func_184582_a(EquipmentSlotType.MAINHAND); }

    public ItemStack func_184592_cb() { return func_184582_a(EquipmentSlotType.OFFHAND); }

    /** getArmorInventoryList: feet, legs, chest, head */
    @Override
    public Iterable<ItemStack> func_184193_aE() {
        return Arrays.asList(func_184582_a(EquipmentSlotType.FEET), func_184582_a(EquipmentSlotType.LEGS),
                func_184582_a(EquipmentSlotType.CHEST), func_184582_a(EquipmentSlotType.HEAD));
    }

    @Override
    public Iterable<ItemStack> func_184214_aD() {
        return Arrays.asList(func_184614_ca(), func_184592_cb());
    }

    /** Stand-in: the attribute modifiers an item gives in a slot (its own, then ItemAttributeModifierEvent). */
    public static Map<Attribute, List<AttributeModifier>> itemModifiers(ItemStack stack, EquipmentSlotType slot) {
        Map<Attribute, List<AttributeModifier>> base = new LinkedHashMap<Attribute, List<AttributeModifier>>();
        if (stack == null || stack.func_190926_b()) return base;
        Item item = stack.func_77973_b();
        if (slot == EquipmentSlotType.MAINHAND && item instanceof SwordItem) {
            SwordItem sword = (SwordItem) item;
            put(base, Attributes.field_233823_f_, new AttributeModifier(ATTACK_DAMAGE_MODIFIER, "Weapon modifier", sword.getAttackDamage(), AttributeModifier.Operation.ADDITION));
            put(base, Attributes.field_233825_h_, new AttributeModifier(ATTACK_SPEED_MODIFIER, "Weapon modifier", sword.getAttackSpeed(), AttributeModifier.Operation.ADDITION));
        } else if (slot == EquipmentSlotType.MAINHAND && item instanceof TieredItem) {
            TieredItem tool = (TieredItem) item;
            put(base, Attributes.field_233823_f_, new AttributeModifier(ATTACK_DAMAGE_MODIFIER, "Tool modifier", tool.getTier().getAttackDamage(), AttributeModifier.Operation.ADDITION));
        }
        if (item instanceof ArmorItem && ((ArmorItem) item).getEquipmentSlot() == slot) {
            ArmorItem armor = (ArmorItem) item;
            UUID id = ARMOR_MODIFIERS[slot.getIndex()];
            put(base, Attributes.field_233826_i_, new AttributeModifier(id, "Armor modifier", armor.getDamageReduceAmount(), AttributeModifier.Operation.ADDITION));
            put(base, Attributes.field_233827_j_, new AttributeModifier(id, "Armor toughness", armor.getToughness(), AttributeModifier.Operation.ADDITION));
            float kb = armor.func_200880_d().getKnockbackResistance();
            if (kb > 0.0F) {
                put(base, Attributes.field_233820_c_, new AttributeModifier(id, "Armor knockback resistance", kb, AttributeModifier.Operation.ADDITION));
            }
        }
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(stack, slot, base);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    private static void put(Map<Attribute, List<AttributeModifier>> map, Attribute a, AttributeModifier m) {
        List<AttributeModifier> list = map.get(a);
        if (list == null) map.put(a, list = new ArrayList<AttributeModifier>());
        list.add(m);
    }

    /** Stand-in: when an equipment slot's stack changed, swaps the old item's attribute modifiers for the new one's. */
    public void updateEquipmentModifiers() {
        for (EquipmentSlotType slot : EquipmentSlotType.values()) {
            ItemStack now = func_184582_a(slot);
            ItemStack before = lastEquipment.get(slot);
            if (before != null && ItemStack.func_77989_b(before, now) && before.func_77952_i() == now.func_77952_i()) continue;
            List<Object[]> old = equipmentModifiers.remove(slot);
            if (old != null) {
                for (Object[] am : old) {
                    ModifiableAttributeInstance inst = func_110148_a((Attribute) am[0]);
                    if (inst != null) inst.func_111124_b((AttributeModifier) am[1]);
                }
            }
            List<Object[]> applied = new ArrayList<Object[]>();
            for (Map.Entry<Attribute, List<AttributeModifier>> e : itemModifiers(now, slot).entrySet()) {
                ModifiableAttributeInstance inst = func_110148_a(e.getKey());
                if (inst == null) continue;
                for (AttributeModifier m : e.getValue()) {
                    if (inst.func_111127_a(m.func_111167_a()) != null) continue;
                    inst.func_233767_b_(m);
                    applied.add(new Object[] {e.getKey(), m});
                }
            }
            equipmentModifiers.put(slot, applied);
            lastEquipment.put(slot, now.func_77946_l());
        }
    }

    // ---- active hand / blocking ----

    public boolean func_184587_cr() { return !field_184627_bm.func_190926_b(); }

    public void func_184602_cy() {
        this.field_184627_bm = ItemStack.field_190927_a;
        this.field_184628_bn = 0;
    }

    public boolean func_184585_cz() {
        return func_184587_cr() && field_184627_bm.func_77973_b() == Items.field_185159_cQ && 72000 - field_184628_bn >= 5;
    }

    /** canBlockDamageSource: a raised shield stops unblockable-free damage coming from in front. */
    public boolean func_184583_d(DamageSource source) {
        if (source.func_76363_c() || !func_184585_cz()) return false;
        Vector3d from = source.func_188404_v();
        if (from == null) return false;
        Vector3d look = func_70676_i(1.0F);
        Vector3d to = from.func_178788_d(func_213303_ch()).func_72432_b();
        to = new Vector3d(to.field_72450_a, 0.0D, to.field_72449_c);
        return to.func_72430_b(look) < 0.0D;
    }

    // ---- swinging ----

    public void func_184609_a(Hand hand) {
        if (!field_82175_bq || field_110158_av >= 3 || field_110158_av < 0) {
            field_110158_av = -1;
            field_82175_bq = true;
            field_184622_au = hand;
        }
    }

    public float func_70678_g(float partialTicks) {
        float f = field_70733_aJ - field_70732_aI;
        if (f < 0.0F) f++;
        return field_70732_aI + f * partialTicks;
    }

    protected void updateArmSwingProgress() {
        if (field_82175_bq) {
            ++field_110158_av;
            if (field_110158_av >= 6) {
                field_110158_av = 0;
                field_82175_bq = false;
            }
        } else {
            field_110158_av = 0;
        }
        field_70733_aJ = (float) field_110158_av / 6.0F;
    }

    // ---- revenge / attackers ----

    public LivingEntity func_70643_av() { return revengeTarget; }

    public void func_70604_c(LivingEntity target) {
        this.revengeTarget = target;
        this.revengeTimer = this.field_70173_aa;
    }

    public LivingEntity func_110144_aD() { return lastAttackedEntity; }

    public void func_130011_c(Entity entity) {
        this.lastAttackedEntity = entity instanceof LivingEntity ? (LivingEntity) entity : null;
        this.lastAttackedEntityTime = this.field_70173_aa;
    }

    /** getAttackingEntity: the player who hit it recently, else its revenge target. */
    public LivingEntity func_94060_bK() {
        if (field_70717_bb != null) return field_70717_bb;
        return revengeTarget;
    }

    // ---- potion effects ----

    public Collection<EffectInstance> func_70651_bq() { return activePotionsMap.values(); }

    public Map<Effect, EffectInstance> func_193076_bZ() { return activePotionsMap; }

    public boolean func_70644_a(Effect effect) { return activePotionsMap.containsKey(effect); }

    public EffectInstance func_70660_b(Effect effect) { return activePotionsMap.get(effect); }

    /** addPotionEffect: a new effect applies its modifiers; the same effect combines (stronger/longer wins). */
    public boolean func_195064_c(EffectInstance instance) {
        if (instance == null || instance.func_188419_a() == null) return false;
        EffectInstance existing = activePotionsMap.get(instance.func_188419_a());
        if (existing == null) {
            activePotionsMap.put(instance.func_188419_a(), instance);
            onNewPotionEffect(instance);
            return true;
        }
        int oldAmplifier = existing.func_76458_c();
        if (existing.func_199308_a(instance)) {
            onChangedPotionEffect(existing, oldAmplifier);
            return true;
        }
        return false;
    }

    /** removeActivePotionEffect (no side effects) */
    public EffectInstance func_184596_c(Effect effect) { return activePotionsMap.remove(effect); }

    public boolean func_195063_d(Effect effect) {
        EffectInstance removed = func_184596_c(effect);
        if (removed != null) {
            onFinishedPotionEffect(removed);
            return true;
        }
        return false;
    }

    public boolean func_195061_cb() {
        if (field_70170_p != null && field_70170_p.field_72995_K) return false;
        boolean any = false;
        for (EffectInstance e : new ArrayList<EffectInstance>(activePotionsMap.values())) {
            func_195063_d(e.func_188419_a());
            any = true;
        }
        return any;
    }

    protected void onNewPotionEffect(EffectInstance e) {
        if (field_70170_p != null && !field_70170_p.field_72995_K) e.func_188419_a().applyAttributesModifiersToEntity(this, e.func_76458_c());
        updatePotionFlags();
    }

    protected void onChangedPotionEffect(EffectInstance e, int oldAmplifier) {
        if (field_70170_p != null && !field_70170_p.field_72995_K) {
            Effect effect = e.func_188419_a();
            effect.removeAttributesModifiersFromEntity(this, oldAmplifier);
            effect.applyAttributesModifiersToEntity(this, e.func_76458_c());
        }
        updatePotionFlags();
    }

    protected void onFinishedPotionEffect(EffectInstance e) {
        if (field_70170_p != null && !field_70170_p.field_72995_K) e.func_188419_a().removeAttributesModifiersFromEntity(this, e.func_76458_c());
        updatePotionFlags();
    }

    private boolean invisibleByEffect;

    private void updatePotionFlags() {
        boolean inv = activePotionsMap.containsKey(Effects.field_76441_p);
        if (inv != invisibleByEffect) {
            invisibleByEffect = inv;
            func_82142_c(inv);
        }
        func_184195_f(activePotionsMap.containsKey(Effects.GLOWING));
    }

    protected void updatePotionEffects() {
        Iterator<Effect> it = new ArrayList<Effect>(activePotionsMap.keySet()).iterator();
        while (it.hasNext()) {
            Effect effect = it.next();
            EffectInstance inst = activePotionsMap.get(effect);
            if (inst == null) continue;
            if (!inst.func_76455_a(this, null)) {
                if (field_70170_p != null && !field_70170_p.field_72995_K && activePotionsMap.get(effect) == inst) {
                    activePotionsMap.remove(effect);
                    onFinishedPotionEffect(inst);
                }
            }
        }
    }

    // ---- damage ----

    /** attackEntityFrom: LivingAttackEvent, invulnerability frames, LivingHurtEvent, armor, effects, absorption, LivingDamageEvent, death. */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (func_180431_b(source)) return false;
        if (field_70170_p == null || field_70170_p.field_72995_K) return false;
        if (func_233643_dh_() || field_70128_L) return false;
        if (source.func_76347_k() && func_70644_a(Effects.field_76426_n)) return false;

        boolean blocked = false;
        if (amount > 0.0F && func_184583_d(source)) {
            amount = 0.0F;
            blocked = true;
        }

        boolean fresh = true;
        if ((float) this.field_70172_ad > (float) this.field_70771_an / 2.0F) {
            if (amount <= this.field_110153_bc) return false;
            func_70665_d(source, amount - this.field_110153_bc);
            this.field_110153_bc = amount;
            fresh = false;
        } else {
            this.field_110153_bc = amount;
            this.field_70172_ad = this.field_70771_an;
            func_70665_d(source, amount);
            this.field_70738_aO = 10;
            this.field_70737_aN = this.field_70738_aO;
        }

        Entity attacker = source.func_76346_g();
        if (attacker != null) {
            if (attacker instanceof LivingEntity) func_70604_c((LivingEntity) attacker);
            if (attacker instanceof PlayerEntity) {
                this.field_70718_bc = 100;
                this.field_70717_bb = (PlayerEntity) attacker;
            } else if (attacker instanceof TameableEntity && ((TameableEntity) attacker).func_70909_n()) {
                LivingEntity owner = ((TameableEntity) attacker).func_70902_q();
                if (owner instanceof PlayerEntity) {
                    this.field_70718_bc = 100;
                    this.field_70717_bb = (PlayerEntity) owner;
                }
            }
        }
        if (fresh) {
            if (!blocked) func_70018_K();
            if (attacker != null && !blocked) {
                double dx = attacker.func_226277_ct_() - func_226277_ct_();
                double dz = attacker.func_226281_cx_() - func_226281_cx_();
                while (dx * dx + dz * dz < 1.0E-4D) {
                    dx = (Math.random() - Math.random()) * 0.01D;
                    dz = (Math.random() - Math.random()) * 0.01D;
                }
                func_233627_a_(0.4F, dx, dz);
            }
        }
        if (func_233643_dh_()) {
            func_70645_a(source);
        }
        this.lastDamageSource = source;
        this.lastDamageStamp = field_70170_p.func_82737_E();
        return !blocked;
    }

    /** applyKnockback(strength, ratioX, ratioZ) */
    public void func_233627_a_(float strength, double ratioX, double ratioZ) {
        ModifiableAttributeInstance kb = func_110148_a(Attributes.field_233820_c_);
        strength = (float) (strength * (1.0D - (kb == null ? 0.0D : kb.func_111126_e())));
        if (strength <= 0.0F) return;
        this.field_70160_al = true;
        Vector3d m = func_213322_ci();
        Vector3d push = new Vector3d(ratioX, 0.0D, ratioZ).func_72432_b().func_186678_a(strength);
        func_213293_j(m.field_72450_a / 2.0D - push.field_72450_a,
                field_70122_E ? Math.min(0.4D, m.field_72448_b / 2.0D + strength) : m.field_72448_b,
                m.field_72449_c / 2.0D - push.field_72449_c);
    }

    /** damageEntity: the part of the damage path after the invulnerability check. */
    protected void func_70665_d(DamageSource source, float amount) {
        if (func_180431_b(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return;
        amount = func_70655_b(source, amount);
        amount = func_70672_c(source, amount);
        float afterAbsorb = Math.max(amount - func_110139_bj(), 0.0F);
        func_110149_m(func_110139_bj() - (amount - afterAbsorb));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorb);
        if (MinecraftForge.EVENT_BUS.post(damage)) return;
        afterAbsorb = damage.getAmount();
        if (afterAbsorb != 0.0F) {
            float h = func_110143_aJ();
            func_70606_j(h - afterAbsorb);
            func_110149_m(func_110139_bj() - afterAbsorb);
        }
    }

    /** applyArmorCalculations: unless the damage bypasses armor, wears the armor and reduces by armor/toughness. */
    protected float func_70655_b(DamageSource source, float amount) {
        if (!source.func_76363_c()) {
            damageArmor(source, amount);
            amount = CombatRules.func_189427_a(amount, (float) func_70658_aO(),
                    (float) attributeValueOr(Attributes.field_233827_j_, 0.0D));
        }
        return amount;
    }

    /** Stand-in: armor loses durability when it stops damage (players only, like the game). */
    protected void damageArmor(DamageSource source, float amount) {
    }

    /** applyPotionDamageCalculations: resistance, then protection enchantments. */
    protected float func_70672_c(DamageSource source, float amount) {
        if (source.func_151517_h()) return amount;
        if (func_70644_a(Effects.field_76429_m) && source != DamageSource.field_76380_i) {
            int i = (func_70660_b(Effects.field_76429_m).func_76458_c() + 1) * 5;
            int j = 25 - i;
            amount = Math.max(amount * (float) j / 25.0F, 0.0F);
        }
        if (amount <= 0.0F) return 0.0F;
        int k = protectionModifier(source);
        if (k > 0) amount = CombatRules.func_188401_b(amount, (float) k);
        return amount;
    }

    /** Stand-in: the summed protection enchantment modifier of the worn armor for this damage. */
    protected int protectionModifier(DamageSource source) {
        if (source.func_76357_e()) return 0;
        int total = 0;
        for (ItemStack stack : func_184193_aE()) {
            if (!stack.func_190926_b()) total += EnchantmentHelper.func_77506_a(Enchantments.field_180310_c, stack);
        }
        return total;
    }

    /** getTotalArmorValue: the ARMOR attribute (base plus worn armor's modifiers). */
    public int func_70658_aO() {
        updateEquipmentModifiers();
        return MathHelper.func_76128_c(attributeValueOr(Attributes.field_233826_i_, 0.0D));
    }

    protected double attributeValueOr(Attribute attribute, double fallback) {
        ModifiableAttributeInstance inst = func_110148_a(attribute);
        return inst == null ? fallback : inst.func_111126_e();
    }

    // ---- death and drops ----

    /** onDeath: LivingDeathEvent (cancel keeps it alive), then drops and experience. */
    public void func_70645_a(DamageSource cause) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, cause))) return;
        if (field_70128_L || field_70729_aU) return;
        this.field_70729_aU = true;
        LivingEntity killer = func_94060_bK();
        if (killer != null) killer.onKillEntityStandIn(this);
        if (field_70170_p != null && !field_70170_p.field_72995_K) func_213345_d(cause);
        func_213301_b(Pose.DYING);
    }

    /** Stand-in hook: this entity killed another. */
    protected void onKillEntityStandIn(LivingEntity victim) {
    }

    /** spawnDrops: loot and equipment collected, LivingDropsEvent (cancel drops nothing), then experience orbs. */
    protected void func_213345_d(DamageSource source) {
        Entity trueSource = source.func_76346_g();
        int looting = trueSource instanceof LivingEntity ? EnchantmentHelper.func_185283_h((LivingEntity) trueSource) : 0;
        boolean recentlyHit = field_70718_bc > 0;
        captureDrops(new ArrayList<ItemEntity>());
        dropLootStandIn(source, looting, recentlyHit);
        dropInventoryStandIn();
        Collection<ItemEntity> drops = captureDrops(null);
        dropExperienceStandIn();
        LivingDropsEvent event = new LivingDropsEvent(this, source, drops, looting, recentlyHit);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            for (ItemEntity item : drops) field_70170_p.func_217376_c(item);
        }
    }

    /** Stand-in: the entity's own loot (none by default). */
    protected void dropLootStandIn(DamageSource source, int looting, boolean recentlyHit) {
    }

    /** Stand-in: what a player carries (nothing for other living entities). */
    protected void dropInventoryStandIn() {
    }

    protected void dropExperienceStandIn() {
        if (field_70170_p == null || field_70170_p.field_72995_K) return;
        if (!(this instanceof PlayerEntity) && field_70718_bc <= 0) return;
        int xp = func_70693_a(field_70717_bb);
        while (xp > 0) {
            int split = ExperienceOrbEntity.func_70527_a(xp);
            xp -= split;
            field_70170_p.func_217376_c(new ExperienceOrbEntity(field_70170_p, func_226277_ct_(), func_226278_cu_(), func_226281_cx_(), split));
        }
    }

    /** getExperiencePoints */
    protected int func_70693_a(PlayerEntity attackingPlayer) { return 0; }

    protected void func_70609_aI() { // onDeathUpdate
        ++this.field_70725_aQ;
        if (this.field_70725_aQ >= 20 && !(this instanceof PlayerEntity) && !field_70128_L) func_70106_y();
    }

    // ---- ticking ----

    /** tick: LivingUpdateEvent (cancel skips the tick), base tick, equipment, effects, AI and movement. */
    @Override
    public void func_70071_h_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) return;
        super.func_70071_h_();
        updateEquipmentModifiers();
        func_70636_d();
        this.field_70760_ar = this.field_70761_aq;
        this.field_70761_aq = this.field_70177_z;
    }

    @Override
    public void func_70030_z() {
        this.field_70732_aI = this.field_70733_aJ;
        this.field_70758_at = this.field_70759_as;
        super.func_70030_z();
        if (this.field_70737_aN > 0) --this.field_70737_aN;
        if (this.field_70172_ad > 0) --this.field_70172_ad;
        if (func_233643_dh_()) func_70609_aI();
        if (this.field_70718_bc > 0) --this.field_70718_bc;
        else this.field_70717_bb = null;
        if (lastAttackedEntity != null && !lastAttackedEntity.func_70089_S()) lastAttackedEntity = null;
        if (revengeTarget != null) {
            if (!revengeTarget.func_70089_S()) func_70604_c(null);
            else if (this.field_70173_aa - this.revengeTimer > 100) func_70604_c(null);
        }
        if (func_184587_cr() && field_184628_bn > 0) --field_184628_bn;
        updatePotionEffects();
        updateArmSwingProgress();
    }

    /** livingTick: AI when alive, then movement. */
    public void func_70636_d() {
        if (func_70089_S() && field_70170_p != null && !field_70170_p.field_72995_K) updateAIStandIn();
        travelStandIn();
    }

    /** Stand-in: the entity's AI for this tick (none by default). */
    protected void updateAIStandIn() {
    }

    /** Stand-in: applies motion with gravity and friction. */
    protected void travelStandIn() {
        moveStandIn(0.08D, 0.91D, true);
    }

    // ---- misc ----

    /** Stand-in: fire duration after fire protection (none modelled). */
    int fireTicksAfterProtection(int ticks) { return ticks; }

    @Override
    public float func_70079_am() { return field_70759_as; }

    // ---- NBT ----

    @Override
    protected void func_213281_b(CompoundNBT nbt) {
        nbt.func_74776_a("Health", func_110143_aJ());
        nbt.func_74776_a("AbsorptionAmount", func_110139_bj());
        nbt.func_74768_a("HurtTime", field_70737_aN);
        nbt.func_74768_a("DeathTime", field_70725_aQ);
        CompoundNBT attrs = new CompoundNBT();
        for (Map.Entry<Attribute, ModifiableAttributeInstance> e : attributes.entrySet()) {
            attrs.func_218657_a(e.getKey().func_233754_c_(), e.getValue().writeStandIn());
        }
        nbt.func_218657_a("Attributes", attrs);
        if (!activePotionsMap.isEmpty()) {
            ListNBT list = new ListNBT();
            for (EffectInstance e : activePotionsMap.values()) list.add(e.func_82719_a(new CompoundNBT()));
            nbt.func_218657_a("ActiveEffects", list);
        }
        if (!(this instanceof PlayerEntity)) {
            ListNBT equipment = new ListNBT();
            for (EquipmentSlotType slot : EquipmentSlotType.values()) {
                CompoundNBT entry = new CompoundNBT();
                func_184582_a(slot).write(entry);
                entry.func_74778_a("Slot", slot.getName());
                equipment.add(entry);
            }
            nbt.func_218657_a("Equipment", equipment);
        }
    }

    @Override
    protected void func_70037_a(CompoundNBT nbt) {
        func_110149_m(nbt.func_74760_g("AbsorptionAmount"));
        if (nbt.func_150297_b("Attributes", 10)) {
            CompoundNBT attrs = nbt.func_74775_l("Attributes");
            for (Map.Entry<Attribute, ModifiableAttributeInstance> e : attributes.entrySet()) {
                String key = e.getKey().func_233754_c_();
                if (attrs.func_150297_b(key, 10)) e.getValue().readStandIn(attrs.func_74775_l(key));
            }
        }
        if (nbt.func_150297_b("ActiveEffects", 9)) {
            ListNBT list = nbt.func_150295_c("ActiveEffects", 10);
            for (int i = 0; i < list.size(); i++) {
                EffectInstance e = EffectInstance.func_82722_b(list.func_150305_b(i));
                if (e != null) activePotionsMap.put(e.func_188419_a(), e);
            }
            updatePotionFlags();
        }
        if (nbt.func_150297_b("Equipment", 9)) {
            ListNBT equipment = nbt.func_150295_c("Equipment", 10);
            for (int i = 0; i < equipment.size(); i++) {
                CompoundNBT entry = equipment.func_150305_b(i);
                func_184201_a(EquipmentSlotType.fromString(entry.func_74779_i("Slot")), ItemStack.read(entry));
            }
        }
        if (nbt.func_150297_b("Health", 99)) this.health = nbt.func_74760_g("Health");
        this.field_70737_aN = nbt.func_74762_e("HurtTime");
        this.field_70725_aQ = nbt.func_74762_e("DeathTime");
    }
}
