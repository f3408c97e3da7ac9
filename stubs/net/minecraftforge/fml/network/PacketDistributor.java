// Stand-in for Forge 36 (not the real Forge): PacketDistributor, which clients a message goes to.
package net.minecraftforge.fml.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;

public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayerEntity> PLAYER =
            new PacketDistributor<>((player, client) -> samePlayer(player, client));
    /** Players tracking the entity (stand-in: every player in its world), not the entity itself. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY =
            new PacketDistributor<>((entity, client) -> entity != null && !samePlayer(entity, client)
                    && entity.field_70170_p == client.field_70170_p);
    /** Players tracking the entity and the entity itself if it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>((entity, client) -> entity != null
                    && (samePlayer(entity, client) || entity.field_70170_p == client.field_70170_p));
    /** Every player. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((v, client) -> true);

    private final BiPredicate<T, ServerPlayerEntity> includes;

    private PacketDistributor(BiPredicate<T, ServerPlayerEntity> includes) {
        this.includes = includes;
    }

    public PacketTarget with(Supplier<T> input) {
        final T value = input.get();
        return new PacketTarget(client -> includes.test(value, client));
    }

    static boolean samePlayer(Entity a, ServerPlayerEntity b) {
        if (a == null || b == null) return false;
        return a == b || (a instanceof ServerPlayerEntity && a.func_110124_au().equals(b.func_110124_au()));
    }

    public static class PacketTarget {
        private final Predicate<ServerPlayerEntity> includes;

        PacketTarget(Predicate<ServerPlayerEntity> includes) {
            this.includes = includes;
        }

        /** Stand-in: whether a client playing as this player receives the message. */
        public boolean includes(ServerPlayerEntity clientPlayer) {
            return clientPlayer != null && includes.test(clientPlayer);
        }
    }
}
