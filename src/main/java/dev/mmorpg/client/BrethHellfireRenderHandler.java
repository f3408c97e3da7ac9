/*
 * Empties BrethHellfireClientState when the client logs out, so entity ids marked active on one
 * connection are not carried into the next one, where the same numbers can belong to other
 * entities.
 */
package dev.mmorpg.client;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderBlockOverlayEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class BrethHellfireRenderHandler {

    @SubscribeEvent
    public void onClientLogout(ClientPlayerNetworkEvent.LoggedOutEvent event) {
        BrethHellfireClientState.clear();
    }

    @SubscribeEvent
    public void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
    }

    @SubscribeEvent
    public void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
    }

     @SubscribeEvent
     public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
     }

     @SubscribeEvent
     public void onRenderBlockOverlay(RenderBlockOverlayEvent event) {
       
     }
}
