// Stand-in for Minecraft 1.16.5 (not the real game): what a block is made of.
package net.minecraft.block.material;

public final class Material {
    public static final Material AIR = new Material("air", false, true);
    public static final Material field_151576_e = new Material("rock", true, false);
    public static final Material EARTH = new Material("earth", true, false);
    public static final Material SAND = new Material("sand", true, false);
    public static final Material WOOD = new Material("wood", true, false);
    public static final Material IRON = new Material("iron", true, false);
    public static final Material GLASS = new Material("glass", true, false);
    public static final Material DRAGON_EGG = new Material("dragon_egg", true, false);

    private final String name;
    private final boolean solid;
    private final boolean replaceable;

    private Material(String name, boolean solid, boolean replaceable) {
        this.name = name;
        this.solid = solid;
        this.replaceable = replaceable;
    }

    public boolean isSolid() {
        return solid;
    }

    @Override
    public String toString() {
        return name;
    }
}
