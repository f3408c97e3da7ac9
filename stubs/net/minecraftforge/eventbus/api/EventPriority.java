// Stand-in for Forge 36 (not the real Forge): listener order on an event bus, HIGHEST runs first.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
