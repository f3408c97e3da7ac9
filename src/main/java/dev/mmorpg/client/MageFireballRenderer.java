/*
 * Draws the mage fireball entity as a flat sprite, taking the item renderer argument from the
 * Minecraft instance rather than from a constructor parameter.
 */
package dev.mmorpg.client;

import dev.mmorpg.entity.MageFireballEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.entity.SpriteRenderer;

public class MageFireballRenderer extends SpriteRenderer<MageFireballEntity> {
    public MageFireballRenderer(EntityRendererManager manager) {
        super(manager, Minecraft.func_71410_x().func_175599_af());
    }
}
