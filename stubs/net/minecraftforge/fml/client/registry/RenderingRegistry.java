// Stand-in for Forge 36 (not the real Forge): RenderingRegistry, keeps each entity renderer factory and makes its renderer.
package net.minecraftforge.fml.client.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;

public class RenderingRegistry {
    private static final Map<EntityType<?>, IRenderFactory<?>> FACTORIES = new LinkedHashMap<>();

    public static <T extends Entity> void registerEntityRenderingHandler(EntityType<T> entityClass, IRenderFactory<? super T> renderFactory) {
        FACTORIES.put(entityClass, renderFactory);
        EntityRendererManager manager = Minecraft.func_71410_x().func_175598_ae();
        manager.standInRegister(entityClass, renderFactory.createRenderFor(manager));
    }
}
