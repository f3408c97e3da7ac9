// Stand-in for Minecraft 1.16.5 (not the real game): the base entity (position, motion, box, ids, NBT, capabilities).
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.INBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.network.IPacket;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Direction;
import net.minecraft.util.INameable;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.IFormattableTextComponent;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

public abstract class Entity implements ICapabilityProvider, INameable {
    private static int nextEntityId = 1;

    private final EntityType<?> type;
    private int entityId = nextEntityId++;
    protected UUID entityUniqueID;
    public World field_70170_p;

    private double posX, posY, posZ;
    public double field_70169_q, field_70167_r, field_70166_s; // prevPosX/Y/Z
    public float field_70177_z, field_70125_A;   // rotationYaw, rotationPitch
    public float field_70126_B, field_70127_C;   // prevRotationYaw, prevRotationPitch
    private Vector3d motion = Vector3d.field_186680_a;
    private AxisAlignedBB boundingBox;
    private EntitySize size;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;

    public boolean field_70122_E;   // onGround
    public boolean field_70133_I;   // velocityChanged
    public float field_70138_W;     // stepHeight
    public float field_70140_Q, field_70141_P; // distanceWalkedModified, prev
    public boolean field_70160_al;  // isAirBorne
    public int field_70173_aa;      // ticksExisted
    public float field_70143_R;     // fallDistance
    public int field_70172_ad;      // hurtResistantTime
    public boolean field_70128_L;   // removed
    protected final Random field_70146_Z = new Random();

    private int fire = -1;
    private boolean invisible, glowing, noGravity, sneaking, sprinting, invulnerable, silent;
    private ITextComponent customName;
    private boolean customNameVisible;
    private final Set<String> tags = new HashSet<String>();
    private CompoundNBT persistentData;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<ResourceLocation, ICapabilityProvider>();
    private Collection<ItemEntity> captureDrops;

    public Entity(EntityType<?> type, World world) {
        this.type = type;
        this.field_70170_p = world;
        this.entityUniqueID = UUID.randomUUID();
        this.size = type == null ? EntitySize.func_220314_b(0.6F, 1.8F) : type.getSize();
        this.eyeHeight = getEyeHeightForge(Pose.STANDING, this.size);
        setPosition(0.0D, 0.0D, 0.0D);
        gatherCapabilities();
    }

    // ---- ids and type ----

    public int func_145782_y() { return entityId; }

    public void func_145769_d(int id) { this.entityId = id; }

    public UUID func_110124_au() { return entityUniqueID; }

    public void func_184221_a(UUID id) { this.entityUniqueID = id; }

    public String func_189512_bd() { return entityUniqueID.toString(); }

    public MinecraftServer func_184102_h() {
        return field_70170_p == null ? null : field_70170_p.func_73046_m();
    }

    // ---- position and rotation ----

    public double func_226277_ct_() { return posX; }

    public double func_226278_cu_() { return posY; }

    public double func_226281_cx_() { return posZ; }

    public double func_226280_cw_() { return posY + eyeHeight; }

    public float func_70047_e() { return eyeHeight; }

    public Vector3d func_213303_ch() { return new Vector3d(posX, posY, posZ); }

    public BlockPos func_233580_cy_() {
        return new BlockPos(MathHelper.func_76128_c(posX), MathHelper.func_76128_c(posY), MathHelper.func_76128_c(posZ));
    }

    public Vector3d func_174824_e(float partialTicks) {
        double x = MathHelper.func_219803_d(partialTicks, field_70169_q, posX);
        double y = MathHelper.func_219803_d(partialTicks, field_70167_r, posY) + eyeHeight;
        double z = MathHelper.func_219803_d(partialTicks, field_70166_s, posZ);
        return new Vector3d(x, y, z);
    }

    /** setPosition: moves the entity and its bounding box. */
    public void func_70107_b(double x, double y, double z) {
        setPosition(x, y, z);
    }

    private void setPosition(double x, double y, double z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.boundingBox = size.func_242285_a(x, y, z);
    }

    /** setLocationAndAngles */
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        this.field_70169_q = x;
        this.field_70167_r = y;
        this.field_70166_s = z;
        setPosition(x, y, z);
        this.field_70177_z = yaw;
        this.field_70125_A = pitch;
        this.field_70126_B = yaw;
        this.field_70127_C = pitch;
    }

    /** setPositionAndUpdate (teleport keeping the rotation). */
    public void func_70634_a(double x, double y, double z) {
        func_223102_j(x, y, z);
    }

    /** teleportKeepLoaded */
    public void func_223102_j(double x, double y, double z) {
        func_70012_b(x, y, z, field_70177_z, field_70125_A);
        this.field_70143_R = 0.0F;
    }

    public float func_70079_am() { return field_70177_z; }

    public Vector3d func_70040_Z() { return func_70676_i(1.0F); }

    public Vector3d func_70676_i(float partialTicks) {
        float pitch = partialTicks == 1.0F ? field_70125_A : MathHelper.func_219799_g(partialTicks, field_70127_C, field_70125_A);
        float yaw = partialTicks == 1.0F ? field_70177_z : MathHelper.func_219799_g(partialTicks, field_70126_B, field_70177_z);
        return vectorForRotation(pitch, yaw);
    }

    protected static Vector3d vectorForRotation(float pitch, float yaw) {
        double p = pitch * (Math.PI / 180.0D);
        double y = -yaw * (Math.PI / 180.0D);
        double cy = Math.cos(y), sy = Math.sin(y), cp = Math.cos(p), sp = Math.sin(p);
        return new Vector3d(sy * cp, -sp, cy * cp);
    }

    // ---- distance ----

    public double func_70068_e(Entity other) {
        return func_70092_e(other.posX, other.posY, other.posZ);
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = posX - x, dy = posY - y, dz = posZ - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- motion ----

    public Vector3d func_213322_ci() { return motion; }

    public void func_213317_d(Vector3d motion) { this.motion = motion == null ? Vector3d.field_186680_a : motion; }

    public void func_213293_j(double x, double y, double z) { func_213317_d(new Vector3d(x, y, z)); }

    protected void func_70018_K() { this.field_70133_I = true; } // markVelocityChanged

    public boolean func_189652_ae() { return noGravity; }

    public void func_189654_d(boolean noGravity) { this.noGravity = noGravity; }

    public boolean func_233570_aj_() { return field_70122_E; }

    // ---- size, box, pose ----

    public AxisAlignedBB func_174813_aQ() { return boundingBox; }

    public void func_174826_a(AxisAlignedBB box) { this.boundingBox = box; }

    public EntitySize func_213305_a(Pose pose) {
        return type == null ? size : type.getSize();
    }

    /** Stand-in: the current size. */
    public EntitySize getSizeStandIn() { return size; }

    public Pose func_213283_Z() { return pose; }

    public void func_213301_b(Pose pose) { this.pose = pose; }

    protected float func_213316_a(Pose pose, EntitySize size) { return size.field_220316_b * 0.85F; } // getEyeHeight

    private float getEyeHeightForge(Pose pose, EntitySize size) {
        float eye = func_213316_a(pose, size);
        EntityEvent.Size event = new EntityEvent.Size(this, pose, size, eye);
        MinecraftForge.EVENT_BUS.post(event);
        this.size = event.getNewSize();
        return event.getNewEyeHeight();
    }

    /** recalculateSize: asks getSize(pose), lets EntityEvent.Size change it, rebuilds the box. */
    public void func_213323_x_() {
        EntitySize old = this.size;
        Pose p = func_213283_Z();
        EntitySize fresh = func_213305_a(p);
        EntityEvent.Size event = new EntityEvent.Size(this, p, old, fresh, this.eyeHeight, func_213316_a(p, fresh));
        MinecraftForge.EVENT_BUS.post(event);
        this.size = event.getNewSize();
        this.eyeHeight = event.getNewEyeHeight();
        this.boundingBox = size.func_242285_a(posX, posY, posZ);
    }

    // ---- flags ----

    public boolean func_82150_aj() { return invisible; }

    public void func_82142_c(boolean invisible) { this.invisible = invisible; }

    public boolean func_225510_bt_() { return glowing; }

    public void func_184195_f(boolean glowing) { this.glowing = glowing; }

    public boolean func_225608_bj_() { return sneaking; }

    public boolean func_70051_ag() { return sprinting; }

    public void func_70031_b(boolean sprinting) { this.sprinting = sprinting; }

    public boolean func_175149_v() { return false; } // isSpectator

    /** setInvulnerable */
    public void func_184224_h(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean func_180431_b(DamageSource source) {
        return invulnerable && source != DamageSource.field_76380_i && !source.func_180136_u();
    }

    public boolean func_70067_L() { return false; } // canBeCollidedWith

    public boolean func_70104_M() { return false; } // canBePushed

    // ---- fire ----

    public boolean func_230279_az_() { return type != null && type.isImmuneToFireStandIn(); }

    /** setFire(seconds) */
    public void func_70015_d(int seconds) {
        int ticks = seconds * 20;
        if (this instanceof LivingEntity) ticks = ((LivingEntity) this).fireTicksAfterProtection(ticks);
        if (fire < ticks) func_241209_g_(ticks);
    }

    public void func_241209_g_(int ticks) { this.fire = ticks; }

    public int func_223314_ad() { return fire; }

    public boolean func_70027_ad() { return !func_230279_az_() && fire > 0; }

    public boolean func_180799_ab() { return false; } // isInLava: the flat stand-in world has no lava

    // ---- names, team ----

    public ITextComponent func_200200_C_() {
        return customName != null ? customName : getTypeName();
    }

    protected ITextComponent getTypeName() {
        return type == null ? new StringTextComponent(getClass().getSimpleName()) : new TranslationTextComponent(type.getTranslationKey());
    }

    public ITextComponent func_145748_c_() {
        return formatWithTeam(func_200200_C_());
    }

    protected ITextComponent formatWithTeam(ITextComponent name) {
        ScorePlayerTeam team = getTeamStandIn();
        if (team == null) return name;
        IFormattableTextComponent out = team.func_207406_e().func_230532_e_();
        out.func_230529_a_(name);
        out.func_230529_a_(team.func_207407_f());
        return out;
    }

    public void func_200203_b(ITextComponent name) { this.customName = name; }

    public void func_174805_g(boolean visible) { this.customNameVisible = visible; }

    public String func_195047_I_() { return func_189512_bd(); }

    /** Stand-in: the scoreboard team of this entity (by its scoreboard name), or null. */
    public ScorePlayerTeam getTeamStandIn() {
        MinecraftServer server = func_184102_h();
        if (server == null) server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        Scoreboard board = server.func_200251_aP();
        return board == null ? null : board.func_96509_i(func_195047_I_());
    }

    public boolean func_184191_r(Entity other) {
        if (other == null) return false;
        ScorePlayerTeam a = getTeamStandIn();
        ScorePlayerTeam b = other.getTeamStandIn();
        return a != null && b != null && a.func_142054_a(b);
    }

    // ---- tags and persistent data ----

    public CompoundNBT getPersistentData() {
        if (persistentData == null) persistentData = new CompoundNBT();
        return persistentData;
    }

    // ---- equipment (none for plain entities) ----

    public Iterable<ItemStack> func_184193_aE() { return Collections.<ItemStack>emptyList(); }

    public Iterable<ItemStack> func_184214_aD() { return Collections.<ItemStack>emptyList(); }

    // ---- removal ----

    public void func_70106_y() { remove(false); }

    public void remove(boolean keepData) { this.field_70128_L = true; }

    public boolean func_70089_S() { return !field_70128_L; }

    // ---- damage ----

    public boolean func_70097_a(DamageSource source, float amount) {
        if (func_180431_b(source)) return false;
        func_70018_K();
        return false;
    }

    // ---- ticking ----

    public void func_70071_h_() {
        func_70030_z();
    }

    /** baseTick: previous position, fire, void damage, age. */
    public void func_70030_z() {
        this.field_70141_P = this.field_70140_Q;
        this.field_70127_C = this.field_70125_A;
        this.field_70126_B = this.field_70177_z;
        this.field_70169_q = posX;
        this.field_70167_r = posY;
        this.field_70166_s = posZ;
        if (field_70170_p != null && !field_70170_p.field_72995_K && fire > 0) {
            if (func_230279_az_()) {
                fire = Math.max(0, fire - 4);
            } else {
                if (fire % 20 == 0) func_70097_a(DamageSource.field_76370_b, 1.0F);
                --fire;
            }
        }
        if (posY < -64.0D) func_70076_C();
        this.field_70173_aa++;
    }

    /** outOfWorld */
    protected void func_70076_C() {
        func_70106_y();
    }

    /** Stand-in physics: applies the motion, a simple gravity and drag, stops on solid blocks, sets onGround. */
    protected void moveStandIn(double gravity, double drag, boolean groundFriction) {
        Vector3d m = motion;
        double mx = m.field_72450_a, my = m.field_72448_b, mz = m.field_72449_c;
        if (!func_189652_ae() && !(field_70122_E && my <= 0.0D && gravity > 0.0D && solidBelow(posX, posY, posZ))) {
            my -= gravity;
        }
        double nx = posX + mx, ny = posY + my, nz = posZ + mz;
        boolean ground = false;
        if (field_70170_p != null) {
            if (mx != 0.0D && solidAt(nx, posY + 1.0E-3D, posZ)) { nx = posX; mx = 0.0D; }
            if (mz != 0.0D && solidAt(nx, posY + 1.0E-3D, nz)) { nz = posZ; mz = 0.0D; }
            if (my < 0.0D) {
                int top = MathHelper.func_76128_c(posY) ;
                for (int by = top; by >= MathHelper.func_76128_c(ny); by--) {
                    if (solidAt(nx, by + 0.5D, nz) && by + 1.0D > ny - 1.0E-7D && by + 1.0D <= posY + 1.0E-7D) {
                        ny = by + 1.0D;
                        my = 0.0D;
                        ground = true;
                        break;
                    }
                }
                if (!ground && solidBelow(nx, ny, nz) && Math.abs(ny - Math.floor(ny)) < 1.0E-7D) ground = true;
            } else if (my > 0.0D) {
                double head = ny + size.field_220316_b;
                if (solidAt(nx, head, nz)) { ny = posY; my = 0.0D; }
                ground = false;
            } else {
                ground = solidBelow(nx, ny, nz) && Math.abs(ny - Math.floor(ny)) < 1.0E-7D;
            }
        }
        if (ground && my == 0.0D && motion.field_72448_b < 0.0D) {
            this.field_70143_R = 0.0F;
        } else if (my < 0.0D) {
            this.field_70143_R -= (float) my;
        }
        this.field_70122_E = ground;
        this.field_70140_Q += (float) Math.sqrt((nx - posX) * (nx - posX) + (nz - posZ) * (nz - posZ)) * 0.6F;
        setPosition(nx, ny, nz);
        double h = groundFriction && ground ? drag * 0.6D : drag;
        this.motion = new Vector3d(mx * h, my * 0.98D, mz * h);
    }

    protected boolean solidAt(double x, double y, double z) {
        if (field_70170_p == null) return false;
        return !field_70170_p.func_175623_d(new BlockPos(MathHelper.func_76128_c(x), MathHelper.func_76128_c(y), MathHelper.func_76128_c(z)));
    }

    protected boolean solidBelow(double x, double y, double z) {
        return solidAt(x, y - 1.0E-3D, z);
    }

    /** onCollideWithPlayer: called while a player touches this entity. */
    public void func_70100_b_(PlayerEntity player) {
    }

    // ---- drops ----

    public ItemEntity func_199701_a_(ItemStack stack) { return func_70099_a(stack, 0.0F); }

    /** entityDropItem(stack, offsetY) */
    public ItemEntity func_70099_a(ItemStack stack, float offsetY) {
        if (stack == null || stack.func_190926_b() || field_70170_p == null || field_70170_p.field_72995_K) return null;
        ItemEntity item = new ItemEntity(field_70170_p, posX, posY + offsetY, posZ, stack);
        item.func_174869_p();
        if (captureDrops != null) captureDrops.add(item);
        else field_70170_p.func_217376_c(item);
        return item;
    }

    public Collection<ItemEntity> captureDrops() { return captureDrops; }

    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) {
        Collection<ItemEntity> old = captureDrops;
        captureDrops = value;
        return old;
    }

    // ---- capabilities (Forge) ----

    private void gatherCapabilities() {
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<Entity>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.putAll(event.getCapabilities());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found != null && found.resolve().isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    /** Stand-in: the providers' data keyed by their ResourceLocation ("ForgeCaps"). */
    public CompoundNBT saveCaps() {
        CompoundNBT out = new CompoundNBT();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : capabilities.entrySet()) {
            if (e.getValue() instanceof ICapabilitySerializable) {
                @SuppressWarnings("unchecked")
                INBT data = ((ICapabilitySerializable<INBT>) e.getValue()).serializeNBT();
                if (data != null) out.func_218657_a(e.getKey().toString(), data);
            }
        }
        return out;
    }

    /** Stand-in: gives each provider its saved data back. */
    @SuppressWarnings("unchecked")
    public void loadCaps(CompoundNBT nbt) {
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : capabilities.entrySet()) {
            String key = e.getKey().toString();
            if (e.getValue() instanceof ICapabilitySerializable && nbt.func_74764_b(key)) {
                ((ICapabilitySerializable<INBT>) e.getValue()).deserializeNBT(nbt.func_74781_a(key));
            }
        }
    }

    // ---- NBT ----

    /** writeWithoutTypeId */
    public CompoundNBT func_189511_e(CompoundNBT nbt) {
        nbt.func_74780_a("PosX", posX);
        nbt.func_74780_a("PosY", posY);
        nbt.func_74780_a("PosZ", posZ);
        nbt.func_74780_a("MotionX", motion.field_72450_a);
        nbt.func_74780_a("MotionY", motion.field_72448_b);
        nbt.func_74780_a("MotionZ", motion.field_72449_c);
        nbt.func_74776_a("Yaw", field_70177_z);
        nbt.func_74776_a("Pitch", field_70125_A);
        nbt.func_74776_a("FallDistance", field_70143_R);
        nbt.func_74768_a("Fire", fire);
        nbt.func_74757_a("OnGround", field_70122_E);
        nbt.func_74757_a("Invulnerable", invulnerable);
        nbt.func_186854_a("UUID", entityUniqueID);
        if (customName != null) nbt.func_74778_a("CustomName", ITextComponent.Serializer.func_150696_a(customName));
        if (customNameVisible) nbt.func_74757_a("CustomNameVisible", true);
        if (silent) nbt.func_74757_a("Silent", true);
        if (noGravity) nbt.func_74757_a("NoGravity", true);
        if (glowing) nbt.func_74757_a("Glowing", true);
        if (invisible) nbt.func_74757_a("Invisible", true);
        if (!tags.isEmpty()) {
            ListNBT list = new ListNBT();
            for (String tag : tags) list.add(StringNBT.func_229705_a_(tag));
            nbt.func_218657_a("Tags", list);
        }
        if (persistentData != null) nbt.func_218657_a("ForgeData", persistentData.func_74737_b());
        CompoundNBT caps = saveCaps();
        if (!caps.func_150296_c().isEmpty()) nbt.func_218657_a("ForgeCaps", caps);
        func_213281_b(nbt);
        return nbt;
    }

    /** read */
    public void func_70020_e(CompoundNBT nbt) {
        double x = nbt.func_74769_h("PosX"), y = nbt.func_74769_h("PosY"), z = nbt.func_74769_h("PosZ");
        this.motion = new Vector3d(nbt.func_74769_h("MotionX"), nbt.func_74769_h("MotionY"), nbt.func_74769_h("MotionZ"));
        func_70012_b(x, y, z, nbt.func_74760_g("Yaw"), nbt.func_74760_g("Pitch"));
        this.field_70143_R = nbt.func_74760_g("FallDistance");
        this.fire = nbt.func_74762_e("Fire");
        this.field_70122_E = nbt.func_74767_n("OnGround");
        this.invulnerable = nbt.func_74767_n("Invulnerable");
        if (nbt.func_186855_b("UUID")) this.entityUniqueID = nbt.func_186857_a("UUID");
        if (nbt.func_150297_b("CustomName", 8)) {
            this.customName = ITextComponent.Serializer.func_240643_a_(nbt.func_74779_i("CustomName"));
        }
        this.customNameVisible = nbt.func_74767_n("CustomNameVisible");
        this.silent = nbt.func_74767_n("Silent");
        this.noGravity = nbt.func_74767_n("NoGravity");
        this.glowing = nbt.func_74767_n("Glowing");
        this.invisible = nbt.func_74767_n("Invisible");
        tags.clear();
        if (nbt.func_150297_b("Tags", 9)) {
            ListNBT list = nbt.func_150295_c("Tags", 8);
            for (int i = 0; i < list.size(); i++) tags.add(list.func_150307_f(i));
        }
        if (nbt.func_150297_b("ForgeData", 10)) this.persistentData = nbt.func_74775_l("ForgeData").func_74737_b();
        if (nbt.func_150297_b("ForgeCaps", 10)) loadCaps(nbt.func_74775_l("ForgeCaps"));
        func_70037_a(nbt);
    }

    protected abstract void func_70037_a(CompoundNBT nbt);

    protected abstract void func_213281_b(CompoundNBT nbt);

    public abstract IPacket<?> func_213297_N();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + func_200200_C_().getString() + ", id=" + entityId + ", x=" + String.format("%.2f", posX)
                + ", y=" + String.format("%.2f", posY) + ", z=" + String.format("%.2f", posZ) + "]";
    }
}
