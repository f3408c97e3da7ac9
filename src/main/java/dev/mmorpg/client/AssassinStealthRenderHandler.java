/*
 * Hides a player from rendering when isCustomStealth holds: the body check uses the player the
 * event is about, while the first-person hand check uses the client's own field_71439_g player.
 */
package dev.mmorpg.client;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.potion.Effects;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class AssassinStealthRenderHandler {

    @SubscribeEvent
    public void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (isCustomStealth(event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onRenderHand(RenderHandEvent event) {
        PlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        if (isCustomStealth(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * True only for a non-null player for whom func_82150_aj is true and who lacks
     * Effects.field_76441_p, so having that effect leaves rendering untouched.
     */
    private static boolean isCustomStealth(PlayerEntity player) {
        return player != null
                && player.func_82150_aj()
                && !player.func_70644_a(Effects.field_76441_p);
    }
}
