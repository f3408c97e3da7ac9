// Stand-in for Forge 36 (not the real Forge): IKeyConflictContext, when a key binding is active.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
