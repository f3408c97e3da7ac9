// Stand-in for Forge 36 (not the real Forge): FMLPlayMessages.SpawnEntity, the spawn message of a modded entity.
package net.minecraftforge.fml.network;

import net.minecraft.entity.Entity;

public class FMLPlayMessages {

    public static class SpawnEntity {
        private final Entity entity;

        public SpawnEntity(Entity entity) {
            this.entity = entity;
        }

        /** Stand-in: the client view shares the server's entities, so the message simply carries the entity. */
        public Entity getEntity() {
            return entity;
        }
    }
}
