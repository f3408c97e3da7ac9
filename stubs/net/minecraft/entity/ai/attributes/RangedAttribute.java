// Stand-in for Minecraft 1.16.5 (not the real game): an attribute whose value is clamped to [min, max].
package net.minecraft.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double field_111120_a;  // minimumValue
    private double field_111118_b;        // maximumValue (the mod raises it by reflection)

    public RangedAttribute(String attributeName, double defaultValue, double minimumValue, double maximumValue) {
        super(attributeName, defaultValue);
        this.field_111120_a = minimumValue;
        this.field_111118_b = maximumValue;
        if (minimumValue > maximumValue) throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        if (defaultValue < minimumValue) throw new IllegalArgumentException("Default value cannot be lower than minimum value!");
        if (defaultValue > maximumValue) throw new IllegalArgumentException("Default value cannot be bigger than maximum value!");
    }

    @Override
    public double func_111109_a(double value) {
        if (Double.isNaN(value)) return field_111120_a;
        return Math.max(field_111120_a, Math.min(field_111118_b, value));
    }
}
