/*
 * Draws players who are in druid form as a custom model instead of the normal player. Before each
 * player render it checks DruidFormClientState by entity id and, when active, cancels the normal
 * render and draws DruidBbModel with the druid texture. The local player's first-person hand is
 * hidden the same way, and logging out clears all form state so none carries over to the next
 * session.
 */
package dev.mmorpg.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import dev.mmorpg.client.druid.DruidBbModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

@OnlyIn(Dist.CLIENT)
public class DruidFormRenderHandler {
    private static final ResourceLocation DRUID_TEXTURE = new ResourceLocation("mmorpg", "textures/entity/druid_form.png");

    /**
     * One model instance is shared by every player drawn in druid form.
     */
    private final DruidBbModel model = new DruidBbModel();

    @SubscribeEvent
    public void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        PlayerEntity player = event.getPlayer();

        if (player == null || !DruidFormClientState.isActive(player.func_145782_y())) {
            return;
        }

        // Canceling stops the normal player model from drawing under the custom one; renderForm
        // then uses the event's own matrix, buffers, light and partial tick.
        event.setCanceled(true);
        renderForm(player, event.getMatrixStack(), event.getBuffers(), event.getLight(), event.getPartialRenderTick());
    }

    @SubscribeEvent
    public void onRenderHand(RenderHandEvent event) {
        PlayerEntity player = Minecraft.func_71410_x().field_71439_g;

        if (player != null && DruidFormClientState.isActive(player.func_145782_y())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onClientLogout(ClientPlayerNetworkEvent.LoggedOutEvent event) {
        DruidFormClientState.clear();
    }

    /**
     * Every transform sits between the push and the matching pop at the end, so the shift and
     * rotation do not leak into later rendering.
     */
    private void renderForm(PlayerEntity player, MatrixStack matrix, IRenderTypeBuffer buffers, int packedLight, float partialTicks) {
        matrix.func_227860_a_();

        // When func_225608_bj_ returns true, the whole model is lowered by 0.15 blocks.
        if (player.func_225608_bj_()) {
            matrix.func_227861_a_(0.0D, -0.15D, 0.0D);
        }

        float bodyYaw = rotLerp(partialTicks, player.field_70760_ar, player.field_70761_aq);
        // Rotates the model around a fixed axis by 180 minus the interpolated body yaw so it turns
        // with the player's body between ticks.
        matrix.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F - bodyYaw));

        IVertexBuilder builder = buffers.getBuffer(RenderType.func_228640_c_(DRUID_TEXTURE));
        model.render(matrix, builder, packedLight, player, partialTicks);

        matrix.func_227865_b_();
    }

    /**
     * Interpolates an angle along its shorter arc. The difference is first wrapped into the range
     * from -180 up to 180. For example, previous 170 and current -170 give delta -340, wrapped to
     * 20, so at partialTicks 0.5 the result is 180 rather than 0.
     */
    private static float rotLerp(float partialTicks, float previous, float current) {
        float delta = current - previous;

        while (delta < -180.0F) {
            delta += 360.0F;
        }

        while (delta >= 180.0F) {
            delta -= 360.0F;
        }

        return previous + partialTicks * delta;
    }
}
