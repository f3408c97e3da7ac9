// Stand-in for Forge 36 (not the real Forge): the physical side a piece of code belongs to.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

}
