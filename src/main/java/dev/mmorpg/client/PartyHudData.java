/*
 * Keeps the client's party member list in one static field: update stores a copy, clear swaps in
 * an empty list, and getMembers returns a read-only view of the current list.
 */
package dev.mmorpg.client;

import dev.mmorpg.net.PartyInfoPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PartyHudData {

    private static List<PartyInfoPacket.PartyMemberInfo> members = new ArrayList<>();

    public static void update(List<PartyInfoPacket.PartyMemberInfo> list) {
        members = new ArrayList<>(list);
    }

    public static void clear() {
        members = new ArrayList<>();
    }

    public static List<PartyInfoPacket.PartyMemberInfo> getMembers() {
        return Collections.unmodifiableList(members);
    }
}
