/*
 * Drives a timed block that rewards its owner and the owner's party members. State is an owner
 * UUID and a start tick, both saved to and read from NBT under "owner" and "startedAtTick". Each
 * server tick checks the elapsed time against chaosEggDurationTicks and calls func_217377_a on its
 * own position once that time is reached. Until then it draws an orbiting particle ring every even
 * tick. Every 20 ticks it grants experience to eligible players inside a box around the block. A
 * static scan lets ore-breaking code look up a 1.8x multiplier from any nearby active egg.
 */
package dev.mmorpg.tile;

import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.data.WorldBalanceConfig;
import dev.mmorpg.party.Party;
import dev.mmorpg.party.PartyManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

public class ChaosEggTileEntity extends TileEntity implements ITickableTileEntity {

    private UUID ownerUuid;
    /**
     * A value of -1 means not started: isActive reports false, and the first server tick replaces
     * it with the current tick.
     */
    private long startedAtTick = -1L;

    public ChaosEggTileEntity() {
        super(ModTileEntities.CHAOS_EGG.get());
    }

    public void activate(UUID owner, long tick) {
        this.ownerUuid = owner;
        this.startedAtTick = tick;
        // Called after both fields are set, so the new owner and start tick are stored together.
        this.func_70296_d();
    }

    public boolean isActive() {
        if (this.field_145850_b == null || this.startedAtTick < 0L) {
            return false;
        }
        long elapsed = this.field_145850_b.func_82737_E() - this.startedAtTick;
        // The world is passed to WorldBalanceConfig.get only when it is a ServerWorld; otherwise
        // null is passed.
        WorldBalanceConfig cfg = WorldBalanceConfig.get(this.field_145850_b instanceof ServerWorld ? (ServerWorld) this.field_145850_b : null);
        // Example: with a duration of 1200 and a start at 1000, tick 2199 gives elapsed 1199,
        // which is active. Tick 2200 is inactive, the same limit at which the tick method acts on
        // the block.
        return elapsed < cfg.chaosEggDurationTicks;
    }

    public boolean isEligible(PlayerEntity player) {
        if (player == null || ownerUuid == null) {
            return false;
        }
        if (ownerUuid.equals(player.func_110124_au())) {
            return true;
        }
        // If owner is in a party, eggs can boost party members (XP + ore bonus).
        Party ownerParty = PartyManager.getPartyByPlayer(ownerUuid);
        // Party membership is judged by the owner's current party, so a player who leaves it stops
        // qualifying.
        return ownerParty != null && ownerParty.members.contains(player.func_110124_au());
    }

    /**
     * Returns the ore-XP multiplier (e.g. 1.8 = +80%) for the given player,
     * scanning for a nearby active Chaos Egg they are eligible to benefit from.
     */
    public static float getOreExperienceMultiplier(PlayerEntity player, BlockPos origin) {
        if (player == null || origin == null || player.field_70170_p == null) {
            return 1.0F;
        }
        // One mutable position is reused across all 11 x 7 x 11 = 847 checked positions.
        BlockPos.Mutable mp = new BlockPos.Mutable();
        for (int dx = -5; dx <= 5; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                for (int dz = -5; dz <= 5; dz++) {
                    mp.func_181079_c(origin.func_177958_n() + dx, origin.func_177956_o() + dy, origin.func_177952_p() + dz);
                    TileEntity te = player.field_70170_p.func_175625_s(mp);
                    if (te instanceof ChaosEggTileEntity) {
                        ChaosEggTileEntity egg = (ChaosEggTileEntity) te;
                        if (egg.isActive() && egg.isEligible(player)) {
                            // Returns on the first active egg the player qualifies for, so several
                            // eggs nearby do not stack.
                            return 1.8F;
                        }
                    }
                }
            }
        }
        return 1.0F;
    }

    @Override
    public void func_73660_a() {
        // Returns early when there is no world or when field_72995_K is set, so the timer, rewards
        // and effects only run on the other side.
        if (this.field_145850_b == null || this.field_145850_b.field_72995_K) {
            return;
        }

        // An egg that was never activated starts its timer on its first tick here and has no
        // owner, so it rewards no one.
        if (startedAtTick < 0L) {
            startedAtTick = this.field_145850_b.func_82737_E();
        }

        final long worldTime = this.field_145850_b.func_82737_E();
        final long elapsed = worldTime - startedAtTick;
        final WorldBalanceConfig cfg = WorldBalanceConfig.get(this.field_145850_b instanceof ServerWorld ? (ServerWorld) this.field_145850_b : null);
        // This is the same elapsed limit that isActive uses.
        if (elapsed >= cfg.chaosEggDurationTicks) {
            this.field_145850_b.func_217377_a(this.field_174879_c, false);
            return;
        }

        if (this.field_145850_b instanceof ServerWorld && (worldTime % 2L) == 0L) {
            spawnAmbientFx((ServerWorld) this.field_145850_b, worldTime);
        }

        // Everything below runs once per 20 ticks. For example, chaosEggExperiencePerSecond = 5
        // gives each eligible player 5 experience per cycle.
        if (worldTime % 20L != 0L) {
            return;
        }

        /* Resolve owner party once per cycle, before scanning players */
        final Party ownerParty = (ownerUuid == null) ? null : PartyManager.getPartyByPlayer(ownerUuid);

        // A box grown by 5 in every direction. Unlike the static scan, it also reaches 5 blocks
        // vertically.
        AxisAlignedBB box = new AxisAlignedBB(this.field_174879_c).func_186662_g(5.0D);
        List<PlayerEntity> players = this.field_145850_b.func_217357_a(PlayerEntity.class, box);
        for (PlayerEntity player : players) {
            boolean eligible = ownerUuid != null && ownerUuid.equals(player.func_110124_au());
            if (!eligible && ownerParty != null) {
                eligible = ownerParty.members.contains(player.func_110124_au());
            }
            if (!eligible) {
                continue;
            }
            // A player without the capability is skipped by ifPresent.
            PlayerDataCapability.get(player).ifPresent(data -> data.addExp(cfg.chaosEggExperiencePerSecond));
        }

        if (this.field_145850_b instanceof ServerWorld) {
            ServerWorld sw = (ServerWorld) this.field_145850_b;
            double cx = this.field_174879_c.func_177958_n() + 0.5D;
            double cy = this.field_174879_c.func_177956_o() + 0.8D;
            double cz = this.field_174879_c.func_177952_p() + 0.5D;
            sw.func_195598_a(ParticleTypes.field_197623_p,
                    this.field_174879_c.func_177958_n() + 0.5D,
                    this.field_174879_c.func_177956_o() + 1.0D,
                    this.field_174879_c.func_177952_p() + 0.5D,
                    12, 0.4D, 0.5D, 0.4D, 0.01D);
            sw.func_195598_a(ParticleTypes.field_197616_i, cx, cy + 0.4D, cz, 14, 0.35D, 0.3D, 0.35D, 0.01D);

            // This is only reached on multiples of 20, so the sound plays on every other reward
            // cycle.
            if ((worldTime % 40L) == 0L) {
                sw.func_184148_a(null, cx, cy, cz,
                        SoundEvents.field_206939_L,
                        SoundCategory.BLOCKS,
                        0.45F,
                        1.45F);
            }
        }
    }

    private void spawnAmbientFx(ServerWorld sw, long worldTime) {
        double cx = this.field_174879_c.func_177958_n() + 0.5D;
        double cy = this.field_174879_c.func_177956_o() + 0.6D;
        double cz = this.field_174879_c.func_177952_p() + 0.5D;
        // The low 5 bits of the packed position give each egg a phase offset of 0 to 31 ticks. t
        // advances 0.16 per tick.
        double t = (worldTime + (this.field_174879_c.func_218275_a() & 31L)) * 0.16D;

        // Four points sit 90 degrees apart. Their radius swings between 0.44 and 0.60, and they
        // bob 0.12 up and down.
        for (int i = 0; i < 4; i++) {
            double angle = t + (Math.PI / 2.0D) * i;
            double radius = 0.52D + 0.08D * Math.sin(t * 0.9D + i);
            double x = cx + Math.cos(angle) * radius;
            double y = cy + 0.22D + 0.12D * Math.sin(t * 1.4D + i * 0.7D);
            double z = cz + Math.sin(angle) * radius;

            sw.func_195598_a(ParticleTypes.field_197599_J, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            sw.func_195598_a(ParticleTypes.field_197607_R, x, y + 0.06D, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }

        // Varies between 0.18 and 0.26 as the sine runs from -1 to 1.
        double pulseRadius = 0.18D + 0.08D * (1.0D + Math.sin(t * 1.3D)) * 0.5D;
        sw.func_195598_a(ParticleTypes.field_197623_p,
                cx,
                cy + 0.42D,
                cz,
                2, pulseRadius, 0.12D, pulseRadius, 0.0D);
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT tag) {
        super.func_230337_a_(state, tag);
        // A missing key resets the owner to null, so a loaded tag never keeps a stale owner.
        if (tag.func_186855_b("owner")) {
            ownerUuid = tag.func_186857_a("owner");
        } else {
            ownerUuid = null;
        }
        startedAtTick = tag.func_74763_f("startedAtTick");
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT tag) {
        super.func_189515_b(tag);
        // The owner is written only when set, matching the missing-key case on read.
        if (ownerUuid != null) {
            tag.func_186854_a("owner", ownerUuid);
        }
        tag.func_74772_a("startedAtTick", startedAtTick);
        return tag;
    }
}
