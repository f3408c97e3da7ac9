// Stand-in for Forge 36 (not the real Forge): NetworkHooks, the spawn packet of a modded entity.
package net.minecraftforge.fml.network;

import net.minecraft.entity.Entity;
import net.minecraft.network.IPacket;

public class NetworkHooks {

    /** Nothing is sent: the client view shares the server's entities. */
    public static IPacket<?> getEntitySpawningPacket(Entity entity) {
        return new SpawnPacket(new FMLPlayMessages.SpawnEntity(entity));
    }

    /** Stand-in: the packet that would carry a SpawnEntity message. */
    public static class SpawnPacket implements IPacket<Object> {
        private final FMLPlayMessages.SpawnEntity message;

        SpawnPacket(FMLPlayMessages.SpawnEntity message) {
            this.message = message;
        }

        public FMLPlayMessages.SpawnEntity getMessage() {
            return message;
        }
    }
}
