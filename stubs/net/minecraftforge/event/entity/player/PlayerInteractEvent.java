// Stand-in for Forge 36 (not the real Forge): a player right-clicks with an item, on a block or on an entity.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.fml.LogicalSide;

public class PlayerInteractEvent extends PlayerEvent {
    private final Hand hand;
    private final BlockPos pos;
    private final Direction face;
    private ActionResultType cancellationResult = ActionResultType.PASS;

    public PlayerInteractEvent(PlayerEntity player, Hand hand, BlockPos pos, Direction face) {
        super(player);
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }

    public Hand getHand() {
        return hand;
    }

    /** The stack in the hand used. */
    public ItemStack getItemStack() {
        return getPlayer().func_184586_b(hand);
    }

    public BlockPos getPos() {
        return pos;
    }

    public World getWorld() {
        return getPlayer().field_70170_p;
    }

    /** What the interaction returns when a listener cancels it. */
    public ActionResultType getCancellationResult() {
        return cancellationResult;
    }

    public void setCancellationResult(ActionResultType result) {
        this.cancellationResult = result;
    }

    /** Right-click with the item in a hand (not on a block or entity). */
    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(PlayerEntity player, Hand hand) {
            super(player, hand, player.func_233580_cy_(), null);
        }
    }

    /** Right-click on a block. */
    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(PlayerEntity player, Hand hand, BlockPos pos, Direction face) {
            super(player, hand, pos, face);
        }
    }

    /** Right-click on an entity. */
    @Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(PlayerEntity player, Hand hand, Entity target) {
            super(player, hand, target.func_233580_cy_(), null);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
