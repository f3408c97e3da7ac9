package dev.mmorpg.party;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class Party {
    public final String id;
    public final String name;
    public UUID leader;
    public final Set<UUID> members = new LinkedHashSet<>();
    public final Set<UUID> invites = new HashSet<>();
    public boolean open;
    public String password = "";
    public final long createdAt;
    public long lastSoloAt;

    public Party(String id, String name, UUID leader, long createdAt) {
        this.id = id;
        this.name = name;
        this.leader = leader;
        this.createdAt = createdAt;
        this.members.add(leader);
    }

    public int size() {
        return members.size();
    }
}
