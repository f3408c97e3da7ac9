/*
 * Names the four screens a sync packet can target, each tied to a fixed byte id that is sent on
 * the wire.
 */
package dev.mmorpg.net;

public enum ScreenType {
    STATS((byte) 1),
    CLASS((byte) 2),
    MY_CLASS((byte) 3),
    TALENTS((byte) 4);

    public final byte id;

    ScreenType(byte id) {
        this.id = id;
    }

    /**
     * This is a linear search over values, and any byte with no match, including 0, returns STATS
     * instead of null.
     */
    public static ScreenType fromId(byte id) {
        for (ScreenType t : values()) {
            if (t.id == id) {
                return t;
            }
        }
        return STATS;
    }
}
