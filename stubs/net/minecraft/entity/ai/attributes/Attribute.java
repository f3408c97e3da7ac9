// Stand-in for Minecraft 1.16.5 (not the real game): an entity attribute (name and default value).
package net.minecraft.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final String attributeName;

    protected Attribute(String attributeName, double defaultValue) {
        this.defaultValue = defaultValue;
        this.attributeName = attributeName;
    }

    /** getDefaultValue */
    public double func_111110_b() { return defaultValue; }

    /** clampValue */
    public double func_111109_a(double value) { return value; }

    /** getAttributeName (translation key) */
    public String func_233754_c_() { return attributeName; }

    @Override
    public String toString() { return attributeName; }
}
