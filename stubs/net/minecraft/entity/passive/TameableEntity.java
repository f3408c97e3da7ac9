// Stand-in for Minecraft 1.16.5 (not the real game): an animal that can be tamed (owner, sitting).
package net.minecraft.entity.passive;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public abstract class TameableEntity extends AnimalEntity {
    private UUID ownerId;
    private boolean tamed;
    private boolean orderedToSit;
    private boolean sitting;

    protected TameableEntity(EntityType<? extends TameableEntity> type, World world) {
        super(type, world);
    }

    public boolean func_70909_n() { return tamed; }

    public void func_70903_f(boolean tamed) { this.tamed = tamed; }

    public void func_184754_b(UUID id) { this.ownerId = id; }

    /** getOwner: the owner while it is in this world (players also through the server's player list). */
    public LivingEntity func_70902_q() {
        if (ownerId == null || field_70170_p == null) return null;
        if (field_70170_p instanceof ServerWorld) {
            Entity e = ((ServerWorld) field_70170_p).func_217461_a(ownerId);
            if (e instanceof LivingEntity) return (LivingEntity) e;
        }
        MinecraftServer server = func_184102_h();
        if (server != null) {
            ServerPlayerEntity p = server.func_184103_al().func_177451_a(ownerId);
            if (p != null && p.field_70170_p == field_70170_p) return p;
        }
        return null;
    }

    public void func_233687_w_(boolean sit) {
        this.orderedToSit = sit;
        setSittingStandIn(sit);
    }

    /** Stand-in: sets the sitting pose. */
    public void setSittingStandIn(boolean sitting) { this.sitting = sitting; }

    @Override
    protected boolean isFriendlyStandIn(LivingEntity other) {
        return tamed && other != null && other.func_110124_au().equals(ownerId);
    }

    @Override
    protected void updateAIStandIn() {
        if (sitting) {
            func_70661_as().func_75499_g();
            return;
        }
        super.updateAIStandIn();
    }

    @Override
    protected void func_213281_b(CompoundNBT nbt) {
        super.func_213281_b(nbt);
        if (ownerId != null) nbt.func_186854_a("Owner", ownerId);
        nbt.func_74757_a("Tamed", tamed);
        nbt.func_74757_a("Sitting", orderedToSit);
    }

    @Override
    protected void func_70037_a(CompoundNBT nbt) {
        super.func_70037_a(nbt);
        this.ownerId = nbt.func_186855_b("Owner") ? nbt.func_186857_a("Owner") : null;
        this.tamed = nbt.func_74767_n("Tamed");
        this.orderedToSit = nbt.func_74767_n("Sitting");
        this.sitting = orderedToSit;
    }
}
