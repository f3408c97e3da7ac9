/*
 * Caches the ability HUD snapshot last sent from the server: class label and id, two druid flags
 * and the cooldown entries, plus the wall-clock time it arrived. getRemainingMs counts an entry
 * down locally between syncs by subtracting the time since that arrival from the entry's
 * remainingMs.
 */
package dev.mmorpg.client;

import dev.mmorpg.net.AbilityHudSyncPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClientAbilityHudData {
    private static String classLabel = "";
    private static String classId = "";
    private static boolean druidPetsAggroed = false;
    private static boolean druidFollowExpanded = false;
    private static List<AbilityHudSyncPacket.Entry> entries = Collections.emptyList();
    /**
     * Wall-clock milliseconds of the last update; 0 until the first one.
     */
    private static long updatedAt = 0L;

    private ClientAbilityHudData() {
    }

    public static void update(String classLabelIn, String classIdIn, boolean druidPetsAggroedIn, boolean druidFollowExpandedIn, List<AbilityHudSyncPacket.Entry> entriesIn) {
        classLabel = classLabelIn == null ? "" : classLabelIn;
        classId = classIdIn == null ? "" : classIdIn;
        druidPetsAggroed = druidPetsAggroedIn;
        druidFollowExpanded = druidFollowExpandedIn;
        // The entries are copied into an unmodifiable list, so later changes to the caller's list
        // never reach the HUD and readers cannot alter it; null and empty both become the shared
        // empty list.
        entries = entriesIn == null || entriesIn.isEmpty()
                ? Collections.emptyList()
                : Collections.unmodifiableList(new ArrayList<>(entriesIn));
        updatedAt = System.currentTimeMillis();
    }

    /**
     * Replaces only the label and entries, keeping the stored class id and both druid flags; it
     * still resets updatedAt.
     */
    public static void update(String classLabelIn, List<AbilityHudSyncPacket.Entry> entriesIn) {
        update(classLabelIn, classId, druidPetsAggroed, druidFollowExpanded, entriesIn);
    }

    public static String getClassLabel() {
        return classLabel;
    }

    public static String getClassId() {
        return classId;
    }

    public static boolean areDruidPetsAggroed() {
        return druidPetsAggroed;
    }

    public static boolean isDruidFollowExpanded() {
        return druidFollowExpanded;
    }

    public static List<AbilityHudSyncPacket.Entry> getEntries() {
        return entries;
    }

    public static long getRemainingMs(AbilityHudSyncPacket.Entry entry) {
        if (entry == null) {
            return 0L;
        }
        // Example: an entry sent with 5000 ms left and read 1200 ms after update gives 3800; read
        // after 6000 ms, it clamps to 0 instead of going negative.
        return Math.max(0L, entry.remainingMs - (System.currentTimeMillis() - updatedAt));
    }
}
