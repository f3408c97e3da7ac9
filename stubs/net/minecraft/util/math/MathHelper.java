// Stand-in for Minecraft 1.16.5 (not the real game): math helpers.
package net.minecraft.util.math;

import java.util.Random;

public class MathHelper {
    private MathHelper() {}

    /** sin / cos (float) */
    public static float func_76126_a(float v) { return (float) Math.sin(v); }
    public static float func_76134_b(float v) { return (float) Math.cos(v); }

    public static float func_76133_a(double v) { return (float) Math.sqrt(v); }

    public static int func_76128_c(double v) { return (int) Math.floor(v); }

    public static int func_76143_f(double v) { return (int) Math.ceil(v); }

    /** clamp(int) / clamp(float) / clamp(double) */
    public static int func_76125_a(int v, int min, int max) { return v < min ? min : (v > max ? max : v); }
    public static float func_76131_a(float v, float min, float max) { return v < min ? min : (v > max ? max : v); }
    public static double func_151237_a(double v, double min, double max) { return v < min ? min : (v > max ? max : v); }

    public static float func_76142_g(float v) {
        float f = v % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** nextInt(rand, min, max): inclusive of both ends */
    public static int func_76136_a(Random rand, int min, int max) {
        return min >= max ? min : rand.nextInt(max - min + 1) + min;
    }

    /** lerp(pct, start, end) float / double */
    public static float func_219799_g(float pct, float start, float end) { return start + pct * (end - start); }
    public static double func_219803_d(double pct, double start, double end) { return start + pct * (end - start); }

    /** interpolateAngle(pct, start, end): the short way round */
    public static float func_219805_h(float pct, float start, float end) {
        return start + pct * func_76142_g(end - start);
    }

    /** atan2 */
    public static double func_181159_b(double y, double x) { return Math.atan2(y, x); }

}
