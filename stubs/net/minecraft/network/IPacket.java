// Stand-in for Minecraft 1.16.5 (not the real game): IPacket, the type of a game packet (no real networking here).
package net.minecraft.network;

public interface IPacket<T> {
}
