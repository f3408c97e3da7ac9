// Stand-in for Minecraft 1.16.5 (not the real game): the host's own actions, done as the game does them when a player
// right-clicks or breaks a block, so that the same events reach the mod.
package standin;

import net.minecraft.block.BlockState;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.item.ExperienceOrbEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResult;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;

public final class Actions {
    private Actions() {
    }

    /** The player right-clicks the air with the item in that hand. */
    public static ActionResultType rightClickItem(ServerPlayerEntity player, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (stack.func_190926_b() || MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand))) {
            return ActionResultType.PASS;
        }
        if (player.func_184811_cZ().func_185141_a(stack.func_77973_b())) {
            return ActionResultType.PASS;
        }
        ActionResult<ItemStack> result = stack.func_77957_a(player.field_70170_p, player, hand);
        ItemStack after = result.func_188398_b();
        if (after != stack || after.func_190926_b()) {
            player.func_184611_a(hand, after.func_190926_b() ? ItemStack.field_190927_a : after);
        }
        return result.func_188397_a();
    }

    /** The player right-clicks a block's face: the block reacts first, else the held item is used on it. */
    public static ActionResultType rightClickBlock(ServerPlayerEntity player, Hand hand, BlockPos pos, Direction face) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, face))) {
            return ActionResultType.PASS;
        }
        BlockState state = player.field_70170_p.func_180495_p(pos);
        BlockRayTraceResult hit = new BlockRayTraceResult(Vector3d.func_237489_a_(pos), face, pos, false);
        ActionResultType result = state.func_177230_c().func_225533_a_(state, player.field_70170_p, pos, player, hand, hit);
        if (result.func_226246_a_()) {
            return result;
        }
        ItemStack stack = player.func_184586_b(hand);
        return stack.func_190926_b() ? ActionResultType.PASS : stack.func_196084_a(new ItemUseContext(player, hand, hit));
    }

    /** The player breaks the block: BreakEvent (cancel keeps it), then its drops and experience unless in creative. */
    public static boolean breakBlock(ServerPlayerEntity player, BlockPos pos) {
        ServerWorld world = (ServerWorld) player.field_70170_p;
        BlockState state = world.func_180495_p(pos);
        if (state.isAir()) {
            return false;
        }
        ItemStack tool = player.func_184614_ca();
        boolean harvest = state.func_177230_c().canHarvestBlock(state, world, pos, player);
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(world, pos, state, player);
        if (harvest) {
            event.setExpToDrop(state.func_177230_c().getExpDrop(state, world, pos,
                    EnchantmentHelper.func_77506_a(Enchantments.field_185308_t, tool),
                    EnchantmentHelper.func_77506_a(Enchantments.field_185306_r, tool)));
        }
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        TileEntity tile = world.func_175625_s(pos);
        world.func_217377_a(pos, false);
        if (player.func_184812_l_()) {
            return true;
        }
        if (harvest) {
            for (ItemStack drop : net.minecraft.block.Block.func_220077_a(state, world, pos, tile, player, tool)) {
                net.minecraft.block.Block.func_180635_a(world, pos, drop);
            }
        }
        if (event.getExpToDrop() > 0) {
            world.func_217376_c(new ExperienceOrbEntity(world, pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D,
                    pos.func_177952_p() + 0.5D, event.getExpToDrop()));
        }
        return true;
    }
}
