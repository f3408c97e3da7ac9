// Stand-in for Minecraft 1.16.5 (not the real game): what an item is used on (a clicked block position).
package net.minecraft.item;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.world.World;

public class ItemUseContext {
    private final World world;
    private final PlayerEntity player;
    private final Hand hand;
    private final ItemStack stack;
    private final BlockPos pos;

    /** The player right-clicks the block at pos with the item in hand. */
    public ItemUseContext(PlayerEntity player, Hand hand, BlockPos pos) {
        this(player.field_70170_p, player, hand, player.func_184586_b(hand), pos);
    }

    public ItemUseContext(PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
        this(player, hand, hit.func_216350_a());
    }

    public ItemUseContext(World world, PlayerEntity player, Hand hand, ItemStack stack, BlockPos pos) {
        this.world = world;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.pos = pos;
    }

    public World func_195991_k() {
        return world;
    }

    public PlayerEntity func_195999_j() {
        return player;
    }

    public Hand getHand() {
        return hand;
    }

    public ItemStack getItem() {
        return stack;
    }

    /** The clicked block. */
    public BlockPos getPos() {
        return pos;
    }

    /** Where a block would go: the clicked position if it is air, else the one above it. */
    public BlockPos getPlacementPos() {
        if (world != null && world.func_180495_p(pos).isAir()) {
            return pos;
        }
        return new BlockPos(pos.func_177958_n(), pos.func_177956_o() + 1, pos.func_177952_p());
    }
}
