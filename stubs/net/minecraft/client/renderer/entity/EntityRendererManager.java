// Stand-in for Minecraft 1.16.5 (not the real game): EntityRendererManager, the renderer made for each entity type.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.EntityType;

public class EntityRendererManager {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    /** Stand-in only: registers the renderer made for an entity type. */
    public void standInRegister(EntityType<?> type, EntityRenderer<?> renderer) {
        renderers.put(type, renderer);
    }

}
