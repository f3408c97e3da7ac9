// Stand-in for Forge 36 (not the real Forge): the logical side (client or server) an event happens on.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
