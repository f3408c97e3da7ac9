/*
 * Tracks one mage cast on the client: start records the spell, duration and start time, stop wipes
 * them, and getElapsedMs measures elapsed time from the start for display.
 */
package dev.mmorpg.client;

public final class ClientMageCastState {
    private static String spellId = "";
    private static long durationMs = 0L;
    private static long startedAt = 0L;

    private ClientMageCastState() {
    }

    public static void start(String spell, long duration) {
        spellId = spell == null ? "" : spell;
        // A negative duration clamps to 0, and a cast with zero duration or a null or empty spell
        // never counts as active.
        durationMs = Math.max(0L, duration);
        startedAt = System.currentTimeMillis();
    }

    public static void stop() {
        spellId = "";
        startedAt = 0L;
        durationMs = 0L;
    }

    public static boolean isActive() {
        return !spellId.isEmpty() && durationMs > 0L;
    }

    public static String getSpellId() {
        return spellId;
    }

    public static long getDurationMs() {
        return durationMs;
    }

    public static long getElapsedMs() {
        if (!isActive()) {
            return 0L;
        }
        // Elapsed time is not capped at durationMs and keeps growing until stop is called.
        return Math.max(0L, System.currentTimeMillis() - startedAt);
    }
}
