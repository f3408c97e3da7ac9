/*
 * Holds the last stamina and max stamina received, plus smoothed copies for display. update stores
 * the raw values, while tickSmooth eases the smoothed max toward its target and copies stamina
 * straight across.
 */
package dev.mmorpg.client;

public class ClientStaminaData {
    private static int stamina = 0;
    private static int maxStamina = 0;
    private static float smoothStamina = 0.0f;
    private static float smoothMaxStamina = 0.0f;

    public static void update(int staminaValue, int maxValue) {
        stamina = staminaValue;
        maxStamina = maxValue;
        // The first positive max seeds the smoothed max, so the bar does not grow up from zero.
        if (smoothMaxStamina <= 0.0f) {
            smoothMaxStamina = maxStamina;  
        }
    }

    public static int getStamina() {
        return stamina;
    }

    public static int getMaxStamina() {
        return maxStamina;
    }

    public static void tickSmooth() {
        float targetStamina = stamina;
        float targetMax = maxStamina;

        if (smoothMaxStamina <= 0.0f) {
            smoothMaxStamina = targetMax;
        }

        smoothStamina = targetStamina;  

        float lerp = 0.35f;
        // Each tick closes 35% of the gap: when the max goes from 100 to 200, the smoothed max
        // reads 135, then 157.75.
        smoothMaxStamina += (targetMax - smoothMaxStamina) * lerp;
    }

    public static float getSmoothStamina() {
        return smoothStamina;
    }

    public static float getSmoothMaxStamina() {
        return smoothMaxStamina;
    }
}
