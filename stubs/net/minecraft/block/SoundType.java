// Stand-in for Minecraft 1.16.5 (not the real game): a block's sound group (no sound is played).
package net.minecraft.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GROUND = new SoundType("gravel");
    public static final SoundType PLANT = new SoundType("grass");
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType field_185853_f = new SoundType("glass");
    public static final SoundType SAND = new SoundType("sand");
    public static final SoundType NETHERITE = new SoundType("netherite_block");

    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
