/*
 * Draws the enhanced experience bottle entity as a flat sprite through SpriteRenderer, passing the
 * renderer manager and item renderer through unchanged.
 */
package dev.mmorpg.client;

import dev.mmorpg.entity.EnhancedExperienceBottleEntity;

import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.entity.SpriteRenderer;

public class EnhancedExperienceBottleRenderer extends SpriteRenderer<EnhancedExperienceBottleEntity> {
    public EnhancedExperienceBottleRenderer(EntityRendererManager manager, ItemRenderer itemRenderer) {
        super(manager, itemRenderer);
    }
}
