// Stand-in for Minecraft 1.16.5 (not the real game): math helpers.
package net.minecraft.util.math;

import java.util.Random;

public class MathHelper {
    private MathHelper() {}

    /** sin / cos (float) */
    public static float func_76126_a(float v) { return (float) Math.sin(v); }
    public static float func_76134_b(float v) { return (float) Math.cos(v); }

    /** sqrt(float) / sqrt(double) */
    public static float func_76129_c(float v) { return (float) Math.sqrt(v); }
    public static float func_76133_a(double v) { return (float) Math.sqrt(v); }

    /** floor(float) / floor(double) / lfloor */
    public static int func_76141_d(float v) { return (int) Math.floor(v); }
    public static int func_76128_c(double v) { return (int) Math.floor(v); }
    public static long func_76124_d(double v) { return (long) Math.floor(v); }

    /** ceil(float) / ceil(double) */
    public static int func_76123_f(float v) { return (int) Math.ceil(v); }
    public static int func_76143_f(double v) { return (int) Math.ceil(v); }

    /** abs(float) / abs(int) */
    public static float func_76135_e(float v) { return Math.abs(v); }
    public static int func_76130_a(int v) { return Math.abs(v); }

    /** clamp(int) / clamp(float) / clamp(double) */
    public static int func_76125_a(int v, int min, int max) { return v < min ? min : (v > max ? max : v); }
    public static float func_76131_a(float v, float min, float max) { return v < min ? min : (v > max ? max : v); }
    public static double func_151237_a(double v, double min, double max) { return v < min ? min : (v > max ? max : v); }

    /** clampedLerp(lower, upper, slide) */
    public static double func_151238_b(double lower, double upper, double slide) {
        if (slide < 0.0D) return lower;
        return slide > 1.0D ? upper : lower + (upper - lower) * slide;
    }

    /** wrapDegrees: into [-180, 180) */
    public static int func_188209_b(int v) {
        int i = v % 360;
        if (i >= 180) i -= 360;
        if (i < -180) i += 360;
        return i;
    }

    public static float func_76142_g(float v) {
        float f = v % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static double func_76138_g(double v) {
        double d = v % 360.0D;
        if (d >= 180.0D) d -= 360.0D;
        if (d < -180.0D) d += 360.0D;
        return d;
    }

    /** nextInt(rand, min, max): inclusive of both ends */
    public static int func_76136_a(Random rand, int min, int max) {
        return min >= max ? min : rand.nextInt(max - min + 1) + min;
    }

    /** nextFloat(rand, min, max) */
    public static float func_151240_a(Random rand, float min, float max) {
        return min >= max ? min : rand.nextFloat() * (max - min) + min;
    }

    /** nextDouble(rand, min, max) */
    public static double func_82716_a(Random rand, double min, double max) {
        return min >= max ? min : rand.nextDouble() * (max - min) + min;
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

    /** frac */
    public static double func_181162_h(double v) { return v - Math.floor(v); }

    /** positiveModulo */
    public static int func_180184_b(int a, int b) { return Math.floorMod(a, b); }
}
