// Stand-in for Forge 36 (not the real Forge): NetworkRegistry, makes the mod's network channels.
package net.minecraftforge.fml.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Set<String> CHANNELS = new HashSet<>();

    /** The client and the server are this same mod, so both sides must accept its own protocol version. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        if (!CHANNELS.add(name.toString())) {
            throw new IllegalArgumentException("Network channel " + name + " already registered");
        }
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Network channel " + name + " does not accept its own protocol version " + version);
        }
        return new SimpleChannel(name);
    }
}
