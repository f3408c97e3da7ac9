// Stand-in for Forge 36 (not the real Forge): a block/fire/water overlay is about to be drawn over the view; cancelling hides it.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderBlockOverlayEvent extends Event {
    public enum OverlayType {
        FIRE, BLOCK, WATER
    }

    private final PlayerEntity player;
    private final MatrixStack matrixStack;
    private final OverlayType overlayType;
    private final BlockState blockForOverlay;
    private final BlockPos blockPos;

    public RenderBlockOverlayEvent(PlayerEntity player, MatrixStack matrixStack, OverlayType type, BlockState block, BlockPos blockPos) {
        this.player = player;
        this.matrixStack = matrixStack;
        this.overlayType = type;
        this.blockForOverlay = block;
        this.blockPos = blockPos;
    }

    public PlayerEntity getPlayer() {
        return player;
    }

    public MatrixStack getMatrixStack() {
        return matrixStack;
    }

}
