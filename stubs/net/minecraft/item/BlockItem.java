// Stand-in for Minecraft 1.16.5 (not the real game): an item that places its block.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BLOCK_TO_ITEM.put(block, this);
    }

    @Override
    public ActionResultType func_195939_a(ItemUseContext context) {
        return tryPlace(context);
    }

    /** tryPlace: puts the block into the world, posts EntityPlaceEvent (cancel undoes it), uses up one item. */
    public ActionResultType tryPlace(ItemUseContext context) {
        World world = context.func_195991_k();
        PlayerEntity player = context.func_195999_j();
        ItemStack stack = context.getItem();
        if (world == null || stack.func_190926_b()) {
            return ActionResultType.FAIL;
        }
        BlockPos pos = context.getPlacementPos();
        BlockState previous = world.func_180495_p(pos);
        if (!previous.isAir()) {
            return ActionResultType.FAIL;
        }
        BlockState state = block.func_176223_P();
        if (!world.func_180501_a(pos, state, 11)) {
            return ActionResultType.FAIL;
        }
        block.func_180633_a(world, pos, state, player, stack);
        BlockState placedAgainst = world.func_180495_p(context.getPos());
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(world, pos, state, placedAgainst, player))) {
            world.func_180501_a(pos, previous, 11);
            return ActionResultType.FAIL;
        }
        if (player == null || !player.field_71075_bZ.field_75098_d) {
            stack.func_190918_g(1);
        }
        return world.field_72995_K ? ActionResultType.SUCCESS : ActionResultType.CONSUME;
    }

    @Override
    public String getTranslationKey() {
        return block.func_149739_a();
    }
}
