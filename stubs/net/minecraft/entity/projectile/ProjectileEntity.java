// Stand-in for Minecraft 1.16.5 (not the real game): a projectile: shooter, shooting, hits the first entity or block on its path.
package net.minecraft.entity.projectile;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.EntityRayTraceResult;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public abstract class ProjectileEntity extends Entity {
    private UUID ownerId;
    private int ownerNetworkId;
    private Entity ownerRef;

    protected ProjectileEntity(EntityType<? extends ProjectileEntity> type, World world) {
        super(type, world);
    }

    /** setShooter */
    public void func_212361_a(Entity shooter) {
        if (shooter != null) {
            this.ownerId = shooter.func_110124_au();
            this.ownerNetworkId = shooter.func_145782_y();
        } else {
            this.ownerId = null;
            this.ownerNetworkId = 0;
        }
        this.ownerRef = shooter;
    }

    /** getShooter: looked up by UUID in a server world, else by network id. */
    public Entity func_234616_v_() {
        if (ownerId != null && field_70170_p instanceof ServerWorld) {
            Entity e = ((ServerWorld) field_70170_p).func_217461_a(ownerId);
            if (e != null) return e;
            return ownerRef != null && ownerRef.func_70089_S() ? ownerRef : null;
        }
        if (ownerNetworkId != 0 && field_70170_p != null) {
            Entity e = field_70170_p.func_73045_a(ownerNetworkId);
            if (e != null) return e;
        }
        return ownerRef;
    }

    /** shoot(x, y, z, velocity, inaccuracy) */
    public void func_70186_c(double x, double y, double z, float velocity, float inaccuracy) {
        Vector3d v = new Vector3d(x, y, z).func_72432_b()
                .func_72441_c(field_70146_Z.nextGaussian() * 0.0075D * inaccuracy, field_70146_Z.nextGaussian() * 0.0075D * inaccuracy,
                        field_70146_Z.nextGaussian() * 0.0075D * inaccuracy)
                .func_186678_a(velocity);
        func_213317_d(v);
        float horizontal = MathHelper.func_76133_a(v.field_72450_a * v.field_72450_a + v.field_72449_c * v.field_72449_c);
        this.field_70177_z = (float) (MathHelper.func_181159_b(v.field_72450_a, v.field_72449_c) * (180.0D / Math.PI));
        this.field_70125_A = (float) (MathHelper.func_181159_b(v.field_72448_b, horizontal) * (180.0D / Math.PI));
        this.field_70126_B = this.field_70177_z;
        this.field_70127_C = this.field_70125_A;
    }

    /** setDirectionAndMovement / shoot(shooter, pitch, yaw, roll, velocity, inaccuracy): adds the shooter's motion. */
    public void func_234612_a_(Entity shooter, float pitch, float yaw, float roll, float velocity, float inaccuracy) {
        double r = Math.PI / 180.0D;
        double x = -Math.sin(yaw * r) * Math.cos(pitch * r);
        double y = -Math.sin((pitch + roll) * r);
        double z = Math.cos(yaw * r) * Math.cos(pitch * r);
        func_70186_c(x, y, z, velocity, inaccuracy);
        Vector3d sm = shooter.func_213322_ci();
        func_213317_d(func_213322_ci().func_72441_c(sm.field_72450_a, shooter.func_233570_aj_() ? 0.0D : sm.field_72448_b, sm.field_72449_c));
    }

    /** canHitEntity: living, collidable, not a spectator, not the shooter. */
    protected boolean func_230298_a_(Entity entity) {
        if (entity.func_175149_v() || !entity.func_70089_S() || !entity.func_70067_L() || entity == this) return false;
        Entity owner = func_234616_v_();
        return owner == null || (entity != owner && !entity.func_110124_au().equals(ownerId));
    }

    /** Stand-in: the first thing the segment from this tick's position along the motion hits (entity or solid block), or null. */
    protected RayTraceResult traceStandIn() {
        Vector3d from = func_213303_ch();
        Vector3d motion = func_213322_ci();
        Vector3d to = from.func_178787_e(motion);
        double len = motion.func_72433_c();
        Vector3d blockHitVec = null;
        BlockPos blockHit = null;
        Direction face = Direction.UP;
        if (len > 0.0D && field_70170_p != null) {
            int steps = Math.max(1, (int) Math.ceil(len / 0.05D));
            BlockPos last = null;
            for (int i = 1; i <= steps; i++) {
                Vector3d p = from.func_178787_e(motion.func_186678_a((double) i / steps));
                BlockPos pos = new BlockPos(MathHelper.func_76128_c(p.field_72450_a), MathHelper.func_76128_c(p.field_72448_b), MathHelper.func_76128_c(p.field_72449_c));
                if (pos.equals(last)) continue;
                last = pos;
                if (!field_70170_p.func_175623_d(pos)) {
                    blockHit = pos;
                    blockHitVec = p;
                    Vector3d prev = from.func_178787_e(motion.func_186678_a((double) (i - 1) / steps));
                    face = faceEntered(prev, pos);
                    to = p;
                    break;
                }
            }
        }
        Entity best = null;
        Vector3d bestVec = null;
        double bestDist = Double.MAX_VALUE;
        if (field_70170_p != null) {
            AxisAlignedBB area = func_174813_aQ().func_72321_a(motion.field_72450_a, motion.field_72448_b, motion.field_72449_c).func_186662_g(1.0D);
            for (Entity e : field_70170_p.func_175674_a(this, area, null)) {
                if (!func_230298_a_(e)) continue;
                AxisAlignedBB box = e.func_174813_aQ().func_186662_g(0.3D);
                Optional<Vector3d> hit = box.func_72318_a(from) ? Optional.of(from) : box.func_216365_b(from, to);
                if (hit.isPresent()) {
                    double d = from.func_72436_e(hit.get());
                    if (d < bestDist) {
                        bestDist = d;
                        best = e;
                        bestVec = hit.get();
                    }
                }
            }
        }
        if (best != null) return new EntityRayTraceResult(best, bestVec);
        if (blockHit != null) return new BlockRayTraceResult(blockHitVec, face, blockHit, false);
        return null;
    }

    private static Direction faceEntered(Vector3d prev, BlockPos pos) {
        if (prev.field_72448_b >= pos.func_177956_o() + 1) return Direction.UP;
        if (prev.field_72448_b < pos.func_177956_o()) return Direction.DOWN;
        if (prev.field_72450_a < pos.func_177958_n()) return Direction.WEST;
        if (prev.field_72450_a >= pos.func_177958_n() + 1) return Direction.EAST;
        if (prev.field_72449_c < pos.func_177952_p()) return Direction.NORTH;
        return Direction.SOUTH;
    }

    /** onImpact: hands the hit to onEntityHit or onHitBlock. */
    protected void func_70227_a(RayTraceResult result) {
        if (result instanceof EntityRayTraceResult) func_213868_a((EntityRayTraceResult) result);
        else if (result instanceof BlockRayTraceResult) func_230299_a_((BlockRayTraceResult) result);
    }

    /** onEntityHit */
    protected void func_213868_a(EntityRayTraceResult result) {
    }

    /** onHitBlock */
    protected void func_230299_a_(BlockRayTraceResult result) {
    }

    /** Stand-in: turns the entity to face along its motion. */
    protected void updateRotationStandIn() {
        Vector3d v = func_213322_ci();
        float horizontal = MathHelper.func_76133_a(v.field_72450_a * v.field_72450_a + v.field_72449_c * v.field_72449_c);
        this.field_70125_A = (float) (MathHelper.func_181159_b(v.field_72448_b, horizontal) * (180.0D / Math.PI));
        this.field_70177_z = (float) (MathHelper.func_181159_b(v.field_72450_a, v.field_72449_c) * (180.0D / Math.PI));
    }

    /** Stand-in: moves exactly by the motion (no collision; hits are found by traceStandIn first). */
    protected void moveByMotionStandIn() {
        Vector3d p = func_213303_ch().func_178787_e(func_213322_ci());
        func_70107_b(p.field_72450_a, p.field_72448_b, p.field_72449_c);
    }

    @Override
    protected void func_213281_b(CompoundNBT nbt) {
        if (ownerId != null) nbt.func_186854_a("Owner", ownerId);
    }

    @Override
    protected void func_70037_a(CompoundNBT nbt) {
        if (nbt.func_186855_b("Owner")) {
            this.ownerId = nbt.func_186857_a("Owner");
            this.ownerRef = null;
        }
    }
}
