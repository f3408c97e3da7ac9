// Stand-in for Forge 36 (not the real Forge): NetworkDirection, which way a play message travels.
package net.minecraftforge.fml.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
