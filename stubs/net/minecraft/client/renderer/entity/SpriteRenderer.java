// Stand-in for Minecraft 1.16.5 (not the real game): SpriteRenderer, an entity drawn as its item (draws nothing).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.entity.Entity;

public class SpriteRenderer<T extends Entity> extends EntityRenderer<T> {
    private final ItemRenderer itemRenderer;

    public SpriteRenderer(EntityRendererManager manager, ItemRenderer itemRenderer) {
        super(manager);
        this.itemRenderer = itemRenderer;
    }
}
