// Stand-in for Forge 36 (not the real Forge): a player is drawn; Pre is cancelable (skips drawing the player).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Cancelable;

public class RenderPlayerEvent extends PlayerEvent {
    private final float partialRenderTick;
    private final MatrixStack matrixStack;
    private final IRenderTypeBuffer buffers;
    private final int light;

    public RenderPlayerEvent(PlayerEntity player, float partialRenderTick, MatrixStack matrixStack, IRenderTypeBuffer buffers, int light) {
        super(player);
        this.partialRenderTick = partialRenderTick;
        this.matrixStack = matrixStack;
        this.buffers = buffers;
        this.light = light;
    }

    public float getPartialRenderTick() {
        return partialRenderTick;
    }

    public MatrixStack getMatrixStack() {
        return matrixStack;
    }

    public IRenderTypeBuffer getBuffers() {
        return buffers;
    }

    public int getLight() {
        return light;
    }

    @Cancelable
    public static class Pre extends RenderPlayerEvent {
        public Pre(PlayerEntity player, float partialRenderTick, MatrixStack matrixStack, IRenderTypeBuffer buffers, int light) {
            super(player, partialRenderTick, matrixStack, buffers, light);
        }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(PlayerEntity player, float partialRenderTick, MatrixStack matrixStack, IRenderTypeBuffer buffers, int light) {
            super(player, partialRenderTick, matrixStack, buffers, light);
        }
    }
}
