// Stand-in for Minecraft 1.16.5 (not the real game): a player: profile, inventory, experience, abilities, attacking, dropping.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.Collection;

import com.mojang.authlib.GameProfile;

import net.minecraft.block.BlockState;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntitySize;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.Pose;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.merchant.villager.WanderingTraderEntity;
import net.minecraft.inventory.EnderChestInventory;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.PlayerContainer;
import net.minecraft.item.ArmorItem;
import net.minecraft.item.ItemStack;
import net.minecraft.item.SwordItem;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.network.IPacket;
import net.minecraft.potion.Effects;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.CooldownTracker;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Hand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.GameType;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

public abstract class PlayerEntity extends LivingEntity {
    public final PlayerInventory field_71071_by = new PlayerInventory(this);  // inventory
    protected EnderChestInventory field_71078_a = new EnderChestInventory(); // enterChestInventory
    public final Container field_71069_bz;                                     // container (the player's own)
    public Container field_71070_bA;                                           // openContainer
    public final PlayerAbilities field_71075_bZ = new PlayerAbilities();       // abilities
    public int field_71068_ca;    // experienceLevel
    public int field_71067_cb;    // experienceTotal
    public float field_71106_cc;  // experience (bar, 0-1)
    public int field_71090_bL;    // xpCooldown
    protected int field_184617_aD = 100; // ticksSinceLastSwing (a fresh player is fully charged)
    private final GameProfile gameProfile;
    private final CooldownTracker cooldownTracker = new CooldownTracker();
    protected GameType gameTypeStandIn = GameType.SURVIVAL;
    private ITextComponent displayname;
    private int windowIdCounter;
    private ItemStack lastHeldStandIn = ItemStack.field_190927_a;

    public PlayerEntity(World world, BlockPos pos, float yaw, GameProfile profile) {
        super(EntityType.PLAYER, world);
        this.gameProfile = profile;
        func_184221_a(profile.getId());
        this.field_71069_bz = new PlayerContainer(field_71071_by);
        this.field_71070_bA = field_71069_bz;
        func_70012_b(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D, yaw, 0.0F);
    }

    // ---- identity ----

    public GameProfile func_146103_bH() { return gameProfile; }

    @Override
    public ITextComponent func_200200_C_() {
        return gameProfile == null ? super.func_200200_C_() : new StringTextComponent(gameProfile.getName());
    }

    @Override
    public String func_195047_I_() { return gameProfile == null ? super.func_195047_I_() : gameProfile.getName(); }

    /** getDisplayName: the name from PlayerEvent.NameFormat, with the team's prefix and suffix. */
    @Override
    public ITextComponent func_145748_c_() {
        if (displayname == null) displayname = nameFormatStandIn();
        return formatWithTeam(displayname);
    }

    private ITextComponent nameFormatStandIn() {
        PlayerEvent.NameFormat event = new PlayerEvent.NameFormat(this, func_200200_C_());
        MinecraftForge.EVENT_BUS.post(event);
        return event.getDisplayname();
    }

    // ---- game mode ----

    public boolean func_184812_l_() { return gameTypeStandIn == GameType.CREATIVE; }

    @Override
    public boolean func_175149_v() { return gameTypeStandIn == GameType.SPECTATOR; }

    @Override
    public boolean func_180431_b(DamageSource source) {
        if (super.func_180431_b(source)) return true;
        return field_71075_bZ.field_75102_a && !source.func_76357_e();
    }

    // ---- size ----

    @Override
    public EntitySize func_213305_a(Pose pose) {
        switch (pose) {
            case CROUCHING: return EntitySize.func_220314_b(0.6F, 1.5F);
            case SWIMMING:
            case FALL_FLYING:
            case SPIN_ATTACK: return EntitySize.func_220314_b(0.6F, 0.6F);
            case SLEEPING:
            case DYING: return EntitySize.func_220311_c(0.2F, 0.2F);
            default: return EntitySize.func_220314_b(0.6F, 1.8F);
        }
    }

    @Override
    protected float func_213316_a(Pose pose, EntitySize size) {
        switch (pose) {
            case SWIMMING:
            case FALL_FLYING:
            case SPIN_ATTACK: return 0.4F;
            case CROUCHING: return 1.27F;
            default: return 1.62F;
        }
    }

    // ---- inventory / equipment ----

    @Override
    public ItemStack func_184582_a(EquipmentSlotType slot) {
        if (slot == EquipmentSlotType.MAINHAND) return field_71071_by.func_70448_g();
        if (slot == EquipmentSlotType.OFFHAND) return field_71071_by.field_184439_c.get(0);
        return field_71071_by.field_70460_b.get(slot.getIndex());
    }

    @Override
    public void func_184201_a(EquipmentSlotType slot, ItemStack stack) {
        if (stack == null) stack = ItemStack.field_190927_a;
        if (slot == EquipmentSlotType.MAINHAND) field_71071_by.field_70462_a.set(field_71071_by.field_70461_c, stack);
        else if (slot == EquipmentSlotType.OFFHAND) field_71071_by.field_184439_c.set(0, stack);
        else field_71071_by.field_70460_b.set(slot.getIndex(), stack);
        updateEquipmentModifiers();
    }

    /** addItemStackToInventory (player) */
    public boolean func_191521_c(ItemStack stack) { return field_71071_by.func_70441_a(stack); }

    public EnderChestInventory func_71005_bN() { return field_71078_a; }

    public CooldownTracker func_184811_cZ() { return cooldownTracker; }

    /** onItemPickup */
    public void func_71001_a(Entity entity, int quantity) {
    }

    @Override
    protected void damageArmor(DamageSource source, float damage) {
        if (damage <= 0.0F) return;
        damage = damage / 4.0F;
        if (damage < 1.0F) damage = 1.0F;
        for (int i = 0; i < field_71071_by.field_70460_b.size(); ++i) {
            ItemStack stack = field_71071_by.field_70460_b.get(i);
            if ((!source.func_76347_k() || !stack.func_77973_b().isImmuneToFire()) && stack.func_77973_b() instanceof ArmorItem) {
                stack.func_222118_a((int) damage, this, p -> { });
            }
        }
    }

    // ---- dropping ----

    /** dropItem(stack, traceItem): ItemTossEvent; a cancelled toss spawns nothing and returns null. */
    public ItemEntity func_71019_a(ItemStack stack, boolean traceItem) {
        if (stack == null || stack.func_190926_b()) return null;
        Collection<ItemEntity> old = captureDrops(new ArrayList<ItemEntity>());
        ItemEntity item = dropItemStandIn(stack, false, traceItem);
        captureDrops(old);
        if (item == null) return null;
        ItemTossEvent event = new ItemTossEvent(item, this);
        if (MinecraftForge.EVENT_BUS.post(event)) return null;
        if (!field_70170_p.field_72995_K) field_70170_p.func_217376_c(event.getEntityItem());
        return event.getEntityItem();
    }

    /** dropItem(stack, dropAround, traceItem): makes the item entity (added to captured drops, or to the world). */
    public ItemEntity dropItemStandIn(ItemStack stack, boolean dropAround, boolean traceItem) {
        if (stack.func_190926_b()) return null;
        double y = func_226280_cw_() - 0.3D;
        ItemEntity item = new ItemEntity(field_70170_p, func_226277_ct_(), y, func_226281_cx_(), stack);
        item.func_174867_a(40);
        if (traceItem) item.func_200217_b(func_110124_au());
        if (dropAround) {
            float f = field_70146_Z.nextFloat() * 0.5F;
            float a = field_70146_Z.nextFloat() * ((float) Math.PI * 2F);
            item.func_213293_j(-MathHelper.func_76126_a(a) * f, 0.2D, MathHelper.func_76134_b(a) * f);
        } else {
            float yawR = field_70177_z * ((float) Math.PI / 180F);
            float pitchR = field_70125_A * ((float) Math.PI / 180F);
            double sy = Math.sin(yawR), cy = Math.cos(yawR), sp = Math.sin(pitchR), cp = Math.cos(pitchR);
            item.func_213293_j(-sy * cp * 0.3D, -sp * 0.3D + 0.1D, cy * cp * 0.3D);
        }
        if (captureDrops() != null) captureDrops().add(item);
        else if (!field_70170_p.field_72995_K) field_70170_p.func_217376_c(item);
        return item;
    }

    /** Stand-in (the Q key): drops one (or all) of the held stack; a cancelled toss keeps it in the hand. */
    public boolean dropHeldStandIn(boolean dropStack) {
        ItemStack held = field_71071_by.func_70448_g();
        if (held.func_190926_b()) return false;
        ItemStack tossed = field_71071_by.func_70298_a(field_71071_by.field_70461_c, dropStack ? held.func_190916_E() : 1);
        if (func_71019_a(tossed, true) == null) {
            ItemStack now = field_71071_by.func_70448_g();
            if (now.func_190926_b()) field_71071_by.func_70299_a(field_71071_by.field_70461_c, tossed);
            else if (now.func_77973_b() == tossed.func_77973_b()) now.func_190917_f(tossed.func_190916_E());
            else field_71071_by.func_70441_a(tossed);
            return false;
        }
        return true;
    }

    @Override
    protected void dropInventoryStandIn() {
        field_71071_by.func_70436_m();
    }

    @Override
    protected int func_70693_a(PlayerEntity attackingPlayer) {
        if (func_175149_v()) return 0;
        return Math.min(field_71068_ca * 7, 100);
    }

    // ---- experience ----

    /** xpBarCap: experience needed for the next level */
    public int func_71050_bK() {
        if (field_71068_ca >= 30) return 112 + (field_71068_ca - 30) * 9;
        return field_71068_ca >= 15 ? 37 + (field_71068_ca - 15) * 5 : 7 + field_71068_ca * 2;
    }

    /** giveExperiencePoints: PlayerXpEvent.XpChange (cancel or change the amount), then levels up as the bar fills. */
    public void func_195068_e(int amount) {
        PlayerXpEvent.XpChange event = new PlayerXpEvent.XpChange(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        this.field_71106_cc += (float) amount / (float) func_71050_bK();
        this.field_71067_cb = MathHelper.func_76125_a(this.field_71067_cb + amount, 0, Integer.MAX_VALUE);
        while (this.field_71106_cc < 0.0F) {
            float f = this.field_71106_cc * (float) func_71050_bK();
            if (this.field_71068_ca > 0) {
                func_82242_a(-1);
                this.field_71106_cc = 1.0F + f / (float) func_71050_bK();
            } else {
                func_82242_a(-1);
                this.field_71106_cc = 0.0F;
            }
        }
        while (this.field_71106_cc >= 1.0F) {
            this.field_71106_cc = (this.field_71106_cc - 1.0F) * (float) func_71050_bK();
            func_82242_a(1);
            this.field_71106_cc /= (float) func_71050_bK();
        }
    }

    /** addExperienceLevel */
    public void func_82242_a(int levels) {
        this.field_71068_ca += levels;
        if (this.field_71068_ca < 0) {
            this.field_71068_ca = 0;
            this.field_71106_cc = 0.0F;
            this.field_71067_cb = 0;
        }
    }

    // ---- messages ----

    /** sendStatusMessage: reaches the player's chat log (action bar text too). */
    public void func_146105_b(ITextComponent message, boolean actionBar) {
        standin.ChatLog.receive(gameProfile.getName(), message);
    }

    // ---- containers ----

    /** Stand-in: the next window id for an opened container. */
    public int nextWindowIdStandIn() {
        windowIdCounter = windowIdCounter % 100 + 1;
        return windowIdCounter;
    }

    /** Stand-in (openContainer): shows a container (closing the one open before). */
    public void openContainerStandIn(Container container) {
        if (field_71070_bA != field_71069_bz) func_71053_j();
        this.field_71070_bA = container;
    }

    /** closeScreen: the open container is closed (PlayerContainerEvent.Close) and the player's own is current again. */
    public void func_71053_j() {
        if (field_71070_bA != null && field_71070_bA != field_71069_bz) {
            Container closing = field_71070_bA;
            closing.onContainerClosed(this);
            MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, closing));
        }
        this.field_71070_bA = field_71069_bz;
    }

    // ---- attacking and interacting ----

    /** getCooldownPeriod: ticks for a full-strength attack */
    public float func_184818_cX() {
        return (float) (1.0D / attributeValueOr(Attributes.field_233825_h_, 4.0D) * 20.0D);
    }

    /** getCooledAttackStrength */
    public float func_184825_o(float adjustTicks) {
        return MathHelper.func_76131_a(((float) field_184617_aD + adjustTicks) / func_184818_cX(), 0.0F, 1.0F);
    }

    public void func_184821_cY() { this.field_184617_aD = 0; } // resetCooldown

    /** attackTargetEntityWithCurrentItem: AttackEntityEvent, then ATTACK_DAMAGE (with the held item's modifiers) + sharpness. */
    public void func_71059_n(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        if (target == null || target == this || !target.func_70089_S()) return;
        updateEquipmentModifiers();
        float damage = (float) attributeValueOr(Attributes.field_233823_f_, 1.0D);
        ItemStack held = func_184614_ca();
        int sharp = EnchantmentHelper.func_77506_a(Enchantments.field_185302_k, held);
        float bonus = sharp > 0 ? 0.5F * sharp + 0.5F : 0.0F;
        float strength = func_184825_o(0.5F);
        damage = damage * (0.2F + strength * strength * 0.8F);
        bonus = bonus * strength;
        func_184821_cY();
        if (damage <= 0.0F && bonus <= 0.0F) return;
        damage += bonus;
        boolean hit = target.func_70097_a(DamageSource.func_76365_a(this), damage);
        if (hit) {
            if (func_70051_ag() && strength > 0.9F && target instanceof LivingEntity) {
                ((LivingEntity) target).func_233627_a_(0.5F, Math.sin(field_70177_z * Math.PI / 180.0D), -Math.cos(field_70177_z * Math.PI / 180.0D));
                func_70031_b(false);
            }
            func_130011_c(target);
            if (!held.func_190926_b() && target instanceof LivingEntity && held.func_77984_f()) {
                held.func_222118_a(held.func_77973_b() instanceof SwordItem ? 1 : 2, this, p -> { });
                if (held.func_190926_b()) func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
            }
        }
    }

    /** interactOn: PlayerInteractEvent.EntityInteract (cancel stops it), then the entity's own right-click handling. */
    public ActionResultType func_190775_a(Entity entity, Hand hand) {
        if (func_175149_v()) return ActionResultType.PASS;
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, entity);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        if (entity instanceof WanderingTraderEntity) {
            return ((WanderingTraderEntity) entity).interactStandIn(this, hand);
        }
        return ActionResultType.PASS;
    }

    /** Forge getDigSpeed: base speed (haste), then PlayerEvent.BreakSpeed. */
    public float getDigSpeed(BlockState state, BlockPos pos) {
        float speed = 1.0F;
        if (func_70644_a(Effects.field_76422_e)) speed *= 1.0F + (func_70660_b(Effects.field_76422_e).func_76458_c() + 1) * 0.2F;
        if (func_70644_a(Effects.MINING_FATIGUE)) {
            int amp = func_70660_b(Effects.MINING_FATIGUE).func_76458_c();
            speed *= amp == 0 ? 0.3F : amp == 1 ? 0.09F : amp == 2 ? 0.0027F : 8.1E-4F;
        }
        if (!field_70122_E) speed /= 5.0F;
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, speed, pos);
        return MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
    }

    // ---- ticking ----

    @Override
    public void func_70071_h_() {
        if (field_71090_bL > 0) --field_71090_bL;
        super.func_70071_h_();
        cooldownTracker.func_185144_a();
        if (field_70170_p != null && !field_70170_p.field_72995_K && field_71070_bA != null && !field_71070_bA.canInteractWith(this)) {
            func_71053_j();
            this.field_71070_bA = field_71069_bz;
        }
    }

    @Override
    public void func_70636_d() {
        ++field_184617_aD;
        ItemStack held = func_184614_ca();
        if (!ItemStack.func_77989_b(lastHeldStandIn, held)) {
            if (!ItemStack.func_77970_a(lastHeldStandIn, held) || lastHeldStandIn.func_77973_b() != held.func_77973_b()) func_184821_cY();
            lastHeldStandIn = held.func_77946_l();
        }
        super.func_70636_d();
        if (func_70089_S() && !func_175149_v() && field_70170_p != null) {
            AxisAlignedBB box = func_174813_aQ().func_72314_b(1.0D, 0.5D, 1.0D);
            for (Entity e : field_70170_p.func_175674_a(this, box, null)) {
                if (e.func_70089_S()) e.func_70100_b_(this);
            }
        }
    }

    @Override
    protected void travelStandIn() {
        if (field_71075_bZ.field_75100_b || func_175149_v()) {
            moveStandIn(0.0D, 0.91D, false);
        } else {
            moveStandIn(0.08D, 0.91D, true);
        }
    }

    @Override
    protected void func_70609_aI() {
        ++this.field_70725_aQ; // players stay (dead) until they respawn
    }

    @Override
    public IPacket<?> func_213297_N() { return null; }

    // ---- NBT ----

    @Override
    protected void func_213281_b(CompoundNBT nbt) {
        super.func_213281_b(nbt);
        nbt.func_218657_a("Inventory", field_71071_by.func_70442_a(new ListNBT()));
        nbt.func_74768_a("SelectedItemSlot", field_71071_by.field_70461_c);
        nbt.func_74776_a("XpP", field_71106_cc);
        nbt.func_74768_a("XpLevel", field_71068_ca);
        nbt.func_74768_a("XpTotal", field_71067_cb);
        nbt.func_74768_a("playerGameType", gameTypeStandIn.func_77148_a());
        field_71075_bZ.func_75091_a(nbt);
        nbt.func_218657_a("EnderItems", field_71078_a.write());
    }

    @Override
    protected void func_70037_a(CompoundNBT nbt) {
        super.func_70037_a(nbt);
        func_184221_a(gameProfile.getId());
        field_71071_by.func_70443_b(nbt.func_150295_c("Inventory", 10));
        field_71071_by.field_70461_c = nbt.func_74762_e("SelectedItemSlot");
        field_71106_cc = nbt.func_74760_g("XpP");
        field_71068_ca = nbt.func_74762_e("XpLevel");
        field_71067_cb = nbt.func_74762_e("XpTotal");
        if (nbt.func_74764_b("playerGameType")) gameTypeStandIn = GameType.func_77146_a(nbt.func_74762_e("playerGameType"));
        field_71075_bZ.func_75095_b(nbt);
        if (nbt.func_150297_b("EnderItems", 9)) field_71078_a.read(nbt.func_150295_c("EnderItems", 10));
        updateEquipmentModifiers();
    }
}
