/*
 * Keeps parties in two static in-memory maps, party id to Party and player UUID to party id, and
 * copies each change to a line-based text file in the world folder and to each player's capability
 * partyId. Every public entry point first calls ensureLoaded, which reloads both maps from the
 * file whenever the storage path differs from the one last loaded. Each mutating call ends with
 * saveParties, which writes only when the path matches the loaded one. Forge event handlers
 * restore a player's party link at login, block damage between members of one party, and on each
 * tick end expire empty or solo parties and send PartyInfoPacket updates every 40 ticks.
 * Experience earned in a party is scaled by the best alchemist bonus and split across online
 * members.
 */
package dev.mmorpg.party;

import dev.mmorpg.classsystem.ClassDef;
import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.net.PartyInfoPacket;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.entity.projectile.AbstractArrowEntity;
import net.minecraft.entity.projectile.FireworkRocketEntity;
import net.minecraft.entity.projectile.ProjectileEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.world.storage.FolderName;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.network.NetworkDirection;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

/**
 * Manages party creation, membership, shared experience, friendly fire and
 * persistence of parties to world storage.
 */
public class PartyManager {

    // In-memory indexes for fast lookup. Source of truth is persisted to world storage.
    private static final Map<String, Party> PARTIES = new HashMap<>();
    /**
     * A lookup cache that can go stale; getPartyByPlayer removes entries whose party no longer
     * lists the player, so callers should go through it rather than reading this map directly.
     */
    private static final Map<UUID, String> PLAYER_TO_PARTY = new HashMap<>();
    /**
     * Path whose contents the maps currently reflect; null means nothing is loaded, and that also
     * makes saveParties do nothing.
     */
    private static Path loadedStoragePath = null;

    /**
     * Incremented once per server tick end and used only to send party info on every 40th tick.
     */
    private static int tick = 0;

    // ------------------- Party API ------------------- //

    public static Party getPartyByPlayer(UUID playerId) {
        // Ensure loaded
        ensureLoaded();
        if (playerId == null) return null;
        String partyId = PLAYER_TO_PARTY.get(playerId);
        if (partyId == null || partyId.isEmpty()) return null;
        Party p = PARTIES.get(partyId);
        // The player's own entry counts only if the party still lists them; otherwise the entry is
        // stale and is dropped so later lookups miss cleanly.
        if (p != null && p.members.contains(playerId)) return p;
        PLAYER_TO_PARTY.remove(playerId);
        return null;
    }

    public static Party getPartyByName(String name) {
        ensureLoaded();
        for (Party p : PARTIES.values()) {
            // Matching ignores case and skips empty parties, so "raiders" finds "Raiders"; if two
            // parties share a name, the first in HashMap iteration order wins.
            if (p.size() > 0 && p.name.equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    public static List<String> getPartyNames() {
        ensureLoaded();
        List<String> names = new ArrayList<>();
        // Unsorted, in HashMap order, and built fresh on each call.
        for (Party p : PARTIES.values()) if (p.size() > 0) names.add(p.name);
        return names;
    }

    /**
     * Gives experience to the source player, or splits it (plus any party bonus)
     * evenly among online members when the source is in a party of two or more.
     */
    public static void distributeExp(PlayerEntity source, long baseAmount) {
        ensureLoaded();
        PlayerDataCapability.get(source).ifPresent(sourceData -> {
            Party p = getPartyByPlayer(source.func_110124_au());
            // No party, or a party of one: the full base amount goes to the source with no bonus
            // and no split.
            if (p == null || p.size() < 2) {
                sourceData.addExp(baseAmount);
                return;
            }
            float partyBonus = getPartyExperienceBonus(p);
            // Example: base 100 with an alchemist holding the talent gives round(100 * 1.75) =
            // 175.
            long boosted = Math.round(baseAmount * (1.0f + partyBonus));
            // Counts the members for whom the player-list lookup yields a player, which includes
            // the source when it is found; with three such members, 175 / 3 gives each a share of
            // 58 and the remainder is dropped.
            int partySize = (int) p.members.stream().filter(id -> source.func_184102_h().func_184103_al().func_177451_a(id) != null).count();
            long share = boosted / partySize;
            for (UUID memberId : p.members) {
                ServerPlayerEntity member = source.func_184102_h().func_184103_al().func_177451_a(memberId);
                if (member != null) {
                    PlayerDataCapability.get(member).ifPresent(data -> data.addExp(share));
                }
            }
        });
    }

    /**
     * Takes the highest bonus among online alchemist members (0.75 with the alchemist_shared_xp
     * talent, 0.5 without), so several alchemists don't stack; it returns 0 when there are none or
     * no server.
     */
    private static float getPartyExperienceBonus(Party party) {
        if (party == null || party.members.isEmpty()) {
            return 0f;
        }
        float bonus = 0f;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return 0f;
        }
        for (UUID memberId : party.members) {
            ServerPlayerEntity member = server.func_184103_al().func_177451_a(memberId);
            if (member == null) {
                continue;
            }
            // A one-element array because the lambda can only capture effectively final locals; it
            // stays 0 when the capability is absent or the class isn't alchemist.
            final float[] memberBonus = {0f};
            PlayerDataCapability.get(member).ifPresent(data -> {
                if (!"alchemist".equalsIgnoreCase(data.getClassId())) return;
                memberBonus[0] = data.hasTalent("alchemist_shared_xp") ? 0.75f : 0.5f;
            });
            bonus = Math.max(bonus, memberBonus[0]);
        }
        return bonus;
    }

    public static boolean sameParty(PlayerEntity a, PlayerEntity b) {
        ensureLoaded();
        if (a == null || b == null) {
            return false;
        }
        Party pa = getPartyByPlayer(a.func_110124_au());
        Party pb = getPartyByPlayer(b.func_110124_au());
        // Both players are resolved through getPartyByPlayer, so a stale index entry can't make
        // them look allied; parties are compared by id.
        return pa != null && pb != null && pa.id.equals(pb.id);
    }

    /**
     * True only when the target is a player, the damage traces back to a different player, and
     * both are in one party, so self-inflicted damage still lands.
     */
    public static boolean isFriendlyFireBlocked(DamageSource source, LivingEntity target) {
        if (!(target instanceof PlayerEntity)) {
            return false;
        }
        PlayerEntity attacker = resolvePlayerAttacker(source);
        PlayerEntity victim = (PlayerEntity) target;
        return attacker != null && attacker != victim && sameParty(attacker, victim);
    }

    // ------------------- Events ------------------- //

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Loads before reading PARTIES directly below, which bypasses getPartyByPlayer.
        ensureLoaded();
        if (!(e.getPlayer() instanceof ServerPlayerEntity)) return;
        ServerPlayerEntity sp = (ServerPlayerEntity) e.getPlayer();
        // The capability's stored partyId is the starting point; a player with no capability gets
        // no packet at all.
        PlayerDataCapability.get(sp).ifPresent(data -> {
            String partyId = data.getPartyId();
            if (partyId == null || partyId.isEmpty()) {
                sendEmpty(sp);
                return;
            }
            Party party = PARTIES.get(partyId);
            // The party was deleted or expired while the player was away, so the stored id is
            // cleared and the client is told it has no party.
            if (party == null || !party.members.contains(sp.func_110124_au())) {
                data.setPartyId("");
                PLAYER_TO_PARTY.remove(sp.func_110124_au());
                sendEmpty(sp);
                return;
            }
            PLAYER_TO_PARTY.put(sp.func_110124_au(), partyId);
            // The info goes to every online member, so the others see the newcomer too.
            sendPartyInfo(party);
        });
    }

    /**
     * HIGHEST priority runs this check ahead of normal listeners; cancelling the attack event
     * stops the hit before the hurt and damage stages.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onFriendlyFireAttack(LivingAttackEvent event) {
        if (isFriendlyFireBlocked(event.getSource(), event.getEntityLiving())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onFriendlyFireHurt(LivingHurtEvent event) {
        // Repeats the same check at the hurt stage and zeroes the amount, so a hit that reaches
        // this stage anyway deals nothing.
        if (isFriendlyFireBlocked(event.getSource(), event.getEntityLiving())) {
            event.setAmount(0f);
            // setCanceled is only valid on a cancelable event, hence the guard.
            if (event.isCancelable()) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onFriendlyFireDamage(LivingDamageEvent event) {
        if (isFriendlyFireBlocked(event.getSource(), event.getEntityLiving())) {
            // Last of the three stages; zeroing here covers damage that passed both earlier
            // checks.
            event.setAmount(0f);
            if (event.isCancelable()) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        // Tick events fire in START and END phases, and filtering to END runs this once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        ensureLoaded();
        // Wall-clock milliseconds, so the timers count real time and stay comparable with
        // createdAt values read back from the file.
        long now = System.currentTimeMillis();
        tick++;
        // cleanup of expired parties and periodic party info broadcast
        List<String> toRemove = new ArrayList<>();
        for (Party p : PARTIES.values()) {
            if (p.size() == 0) {
                toRemove.add(p.id);
                continue;
            }

            if (p.size() <= 1) {
                // Zero means the solo timer isn't running, so the first solo tick stamps it; a
                // party that drops to one member at time t is queued on the first tick after t +
                // 900000 ms.
                if (p.lastSoloAt == 0) {
                    p.lastSoloAt = now;
                }
                long soloDuration = now - p.lastSoloAt;
                long limit = 15 * 60 * 1000; // 15 minutes
                if (soloDuration > limit) {
                    toRemove.add(p.id);
                }
            } else {
                // Growing back to two or more members stops the timer, and the next solo spell
                // starts from zero.
                p.lastSoloAt = 0;
            }

            // Remove single-member parties created more than 5 minutes ago
            if (p.size() == 1 && now - p.createdAt > 5 * 60 * 1000) {
                toRemove.add(p.id);
            }
        }

        // Runs before the removals below, so a party queued this tick still gets this info packet
        // and then the empty one.
        if (tick % 40 == 0) {
            for (Party p : PARTIES.values()) {
                sendPartyInfo(p);
            }
        }

        for (String id : toRemove) {
            Party p = PARTIES.remove(id);
            // Null when an id was queued twice by both solo rules; the second pass is then
            // skipped.
            if (p != null) {
                for (UUID u : p.members) {
                    PLAYER_TO_PARTY.remove(u);
                    ServerPlayerEntity sp = ServerLifecycleHooks.getCurrentServer().func_184103_al().func_177451_a(u);
                    if (sp != null) {
                        // Online members have their stored partyId cleared here; offline members
                        // keep theirs until onPlayerLogin finds the party gone.
                        PlayerDataCapability.get(sp).ifPresent(data -> data.setPartyId(""));
                        sendEmpty(sp);
                    }
                }
            }
        }

        // Writes only when something was removed, not on every tick.
        if (!toRemove.isEmpty()) saveParties();
    }

    // ------------------- Party API ------------------- //

    public static Party createParty(PlayerEntity leader, String name) {
        ensureLoaded();
        // A random UUID string is the key, so party names don't have to be unique.
        String id = UUID.randomUUID().toString();
        Party p = new Party(id, name, leader.func_110124_au(), System.currentTimeMillis());
        PARTIES.put(id, p);
        PLAYER_TO_PARTY.put(leader.func_110124_au(), id);
        PlayerDataCapability.get(leader).ifPresent(data -> data.setPartyId(id));
        sendPartyInfo(p);
        saveParties();
        return p;
    }

    public static boolean joinParty(PlayerEntity player, Party party, String pass) {
        ensureLoaded();
        // A party with no members is treated as gone and can't be joined.
        if (party == null || party.size() == 0) return false;
        // A player may belong to only one party at a time.
        if (getPartyByPlayer(player.func_110124_au()) != null) return false; // already in a party

        // already a member
        if (party.members.contains(player.func_110124_au())) return false;

        // Open parties admit anyone; closed ones require a prior invitePlayer call.
        boolean allowed = party.open || party.invites.contains(player.func_110124_au());
        if (!allowed) return false;

        // An empty password disables the check; otherwise the given pass must match exactly, case
        // included.
        if (!party.password.isEmpty() && !party.password.equals(pass)) return false;
        int max = 5;
        // The five-member cap is checked last, after permission and password.
        if (party.size() >= max) return false;
        party.members.add(player.func_110124_au());
        // The invite is used up on joining, so after leaving the player needs a new one.
        party.invites.remove(player.func_110124_au());
        PLAYER_TO_PARTY.put(player.func_110124_au(), party.id);
        PlayerDataCapability.get(player).ifPresent(data -> data.setPartyId(party.id));
        sendPartyInfo(party);
        saveParties();
        return true;
    }

    public static void leaveParty(PlayerEntity player) {
        ensureLoaded();
        Party party = getPartyByPlayer(player.func_110124_au());
        if (party == null) return;
        // The player is removed before picking a leader, so the new leader comes only from those
        // who remain.
        party.members.remove(player.func_110124_au());
        PLAYER_TO_PARTY.remove(player.func_110124_au());
        PlayerDataCapability.get(player).ifPresent(data -> data.setPartyId(""));
        if (player instanceof ServerPlayerEntity) {
            sendEmpty((ServerPlayerEntity) player);
        }
        // If leader left, assign new leader if members remain
        if (party.leader.equals(player.func_110124_au()) && !party.members.isEmpty()) {
            // The new leader is whichever member the members set's iterator yields first.
            party.leader = party.members.iterator().next();
        }
        // If no members remain, remove the party entirely
        if (party.members.isEmpty()) {
            // Dropping the empty party here keeps it out of the map and the saved file right away,
            // without waiting for the tick sweep.
            PARTIES.remove(party.id);
        } else {
            sendPartyInfo(party);
        }
        saveParties();
    }

    public static void deleteParty(PlayerEntity player) {
        ensureLoaded();
        Party party = getPartyByPlayer(player.func_110124_au());
        if (party == null) return;
        // Only the leader may delete; a call from any other member changes nothing.
        if (!party.leader.equals(player.func_110124_au())) return;
        PARTIES.remove(party.id);
        for (UUID u : party.members) {
            PLAYER_TO_PARTY.remove(u);
            // Members are looked up through the calling player's server; offline members keep
            // their stored partyId until onPlayerLogin clears it.
            ServerPlayerEntity p = player.func_184102_h().func_184103_al().func_177451_a(u);
            if (p != null) {
                PlayerDataCapability.get(p).ifPresent(data -> data.setPartyId(""));
                sendEmpty(p);
            }
        }
        saveParties();
    }

    public static boolean invitePlayer(PlayerEntity leader, PlayerEntity target) {
        ensureLoaded();
        Party party = getPartyByPlayer(leader.func_110124_au());
        if (party == null) return false;
        if (!party.leader.equals(leader.func_110124_au())) return false;
        // invites is a set, so repeat invites are harmless; the target isn't notified, and
        // joinParty makes all other checks later.
        party.invites.add(target.func_110124_au());
        saveParties();
        return true;
    }

    // ------------------- Internal ------------------- //

    private static void sendEmpty(ServerPlayerEntity player) {
        if (player == null) return;
        // An empty member list tells the client the player has no party.
        PartyInfoPacket pkt = new PartyInfoPacket(new ArrayList<>());
        NetworkHandler.CHANNEL.sendTo(pkt, player.field_71135_a.field_147371_a, NetworkDirection.PLAY_TO_CLIENT);
    }

    private static void sendPartyInfo(Party p) {
        if (p == null) return;
        // Builds one packet listing every online member and sends that same packet to each of
        // them.
        List<PartyInfoPacket.PartyMemberInfo> list = new ArrayList<>();
        for (UUID u : p.members) {
            ServerPlayerEntity sp = ServerLifecycleHooks.getCurrentServer().func_184103_al().func_177451_a(u);
            if (sp != null) {
                final String[] classId = {""};
                // Defaults of an empty class and level 1 are used when a member has no capability.
                final int[] level = {1};
                PlayerDataCapability.get(sp).ifPresent(data -> {
                    classId[0] = data.getClassId();
                    level[0] = data.getLevel();
                });
                String clsName = classId[0];
                if (clsName != null && !clsName.isEmpty()) {
                    // A known class id is replaced by its ClassDef display name; an unknown id is
                    // sent as-is.
                    ClassDef def = ClassDefinitions.byId(clsName);
                    if (def != null) clsName = def.name;
                }
                list.add(new PartyInfoPacket.PartyMemberInfo(sp.func_200200_C_().getString(), level[0], clsName, sp.func_110143_aJ(), sp.func_110138_aP()));
            }
        }
        PartyInfoPacket pkt = new PartyInfoPacket(list);
        for (UUID u : p.members) {
            ServerPlayerEntity sp = ServerLifecycleHooks.getCurrentServer().func_184103_al().func_177451_a(u);
            if (sp != null) NetworkHandler.CHANNEL.sendTo(pkt, sp.field_71135_a.field_147371_a, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    private static void ensureLoaded() {
        // Reloads only when the path changes from the one last loaded; with no path it returns and
        // leaves the maps untouched.
        Path path = getStoragePath();
        if (path == null) {
            return;
        }
        if (path.equals(loadedStoragePath)) {
            return;
        }

        // The path is recorded before the existence check, so a missing file counts as a loaded
        // empty state and the next save creates the file.
        PARTIES.clear();
        PLAYER_TO_PARTY.clear();
        loadedStoragePath = path;

        if (!Files.exists(path)) {
            return;
        }

        try {
            List<String> lines = Files.readAllLines(path, StandardCharsets.UTF_8);
            Map<String, String> block = new HashMap<>();
            // A "party" line starts a block, key=value lines fill it, and "end" commits it; blank
            // lines and lines starting with # are skipped, and a block with no "end" before end of
            // file is dropped.
            for (String line : lines) {
                if (line == null) {
                    continue;
                }
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                    continue;
                }
                if ("party".equals(trimmed)) {
                    block.clear();
                    continue;
                }
                if ("end".equals(trimmed)) {
                    loadPartyBlock(block);
                    block.clear();
                    continue;
                }
                // Splits at the first '=', so "password=a=b" yields key "password" and value
                // "a=b"; lines with no '=' or an empty key are skipped, and the key is taken from
                // the untrimmed line.
                int split = line.indexOf('=');
                if (split <= 0) {
                    continue;
                }
                block.put(line.substring(0, split), unescape(line.substring(split + 1)));
            }
        } catch (IOException ignored) {
            PARTIES.clear();
            PLAYER_TO_PARTY.clear();
            loadedStoragePath = null; // not loaded: read again next time, and don't save over the file meanwhile
        }
    }

    /**
     * Builds one Party from a parsed block and indexes its members; any exception drops just that
     * record.
     */
    private static void loadPartyBlock(Map<String, String> block) {
        try {
            String id = block.getOrDefault("id", "");
            String name = block.getOrDefault("name", "");
            // UUID.fromString throws on a missing or malformed leader, so such a record is skipped
            // by the catch below.
            UUID leader = UUID.fromString(block.getOrDefault("leader", ""));
            if (id.isEmpty() || name.isEmpty()) {
                return;
            }

            // A missing or non-numeric createdAt falls back to now.
            Party party = new Party(id, name, leader, parseLong(block.get("createdAt"), System.currentTimeMillis()));
            party.members.clear();
            for (UUID member : parseUuidSet(block.get("members"))) {
                party.members.add(member);
                PLAYER_TO_PARTY.put(member, id);
            }
            // A record with no valid member UUIDs falls back to the leader alone, so no party is
            // loaded empty.
            if (party.members.isEmpty()) {
                party.members.add(leader);
                PLAYER_TO_PARTY.put(leader, id);
            }
            party.invites.clear();
            party.invites.addAll(parseUuidSet(block.get("invites")));
            party.open = Boolean.parseBoolean(block.getOrDefault("open", "false"));
            party.password = block.getOrDefault("password", "");
            party.lastSoloAt = parseLong(block.get("lastSoloAt"), 0L);

            PARTIES.put(id, party);
        } catch (Exception ignored) {
            // Skip malformed party records instead of crashing.
        }
    }

    /**
     * Does nothing unless the maps were loaded from this same path, so a pending or failed load
     * never overwrites the file; otherwise it rewrites the whole file from PARTIES.
     */
    public static void saveParties() {
        Path path = getStoragePath();
        if (path == null || !path.equals(loadedStoragePath)) {
            return;
        }

        try {
            Files.createDirectories(path.getParent());
            List<String> lines = new ArrayList<>();
            lines.add("# MMORPG parties");
            for (Party party : PARTIES.values()) {
                lines.add("party");
                lines.add("id=" + escape(party.id));
                lines.add("name=" + escape(party.name));
                // UUIDs are written unescaped; their text has no backslash or line break.
                lines.add("leader=" + party.leader);
                lines.add("members=" + joinUuids(party.members));
                lines.add("invites=" + joinUuids(party.invites));
                lines.add("open=" + party.open);
                lines.add("password=" + escape(party.password));
                lines.add("createdAt=" + party.createdAt);
                lines.add("lastSoloAt=" + party.lastSoloAt);
                lines.add("end");
            }
            Files.write(path, lines, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
            // Ignore storage failures so normal gameplay can continue.
        }
    }

    /**
     * Returns null when there is no running server or func_241755_D_ yields null, which makes both
     * loading and saving skip.
     */
    private static Path getStoragePath() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || server.func_241755_D_() == null) {
            return null;
        }
        return server.func_240776_a_(FolderName.field_237253_i_).resolve("mmorpg-parties.txt");
    }

    /**
     * Each comma-separated entry is parsed alone and invalid ones are dropped, so "x,<valid uuid>"
     * keeps just the UUID; null or blank gives an empty set.
     */
    private static Set<UUID> parseUuidSet(String value) {
        Set<UUID> result = new HashSet<>();
        if (value == null || value.trim().isEmpty()) {
            return result;
        }
        for (String part : value.split(",")) {
            try {
                result.add(UUID.fromString(part.trim()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return result;
    }

    /**
     * Long.parseLong throws NumberFormatException on null or non-numeric text, and either case
     * returns the fallback.
     */
    private static long parseLong(String value, long fallback) {
        try {
            return Long.parseLong(value);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Joins with commas and no trailing separator; an empty set gives "", which parseUuidSet reads
     * back as an empty set.
     */
    private static String joinUuids(Set<UUID> ids) {
        StringBuilder builder = new StringBuilder();
        for (UUID id : ids) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(id);
        }
        return builder.toString();
    }

    /**
     * Backslashes are doubled first, so the backslashes added for \r and \n aren't doubled again;
     * this keeps each value on one line of the file.
     */
    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * Reverses escape: a backslash followed by n or r becomes that control character, before any
     * other character yields that character, and a lone trailing backslash is kept.
     */
    private static String unescape(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean escaped = false;
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (escaped) {
                if (ch == 'n') {
                    builder.append('\n');
                } else if (ch == 'r') {
                    builder.append('\r');
                } else {
                    builder.append(ch);
                }
                escaped = false;
            } else if (ch == '\\') {
                escaped = true;
            } else {
                builder.append(ch);
            }
        }
        if (escaped) {
            builder.append('\\');
        }
        return builder.toString();
    }

    /**
     * Checks the damage source's owner entity first, then that entity's projectile owner, then the
     * direct entity, then its projectile owner, and returns the first player found.
     */
    private static PlayerEntity resolvePlayerAttacker(DamageSource source) {
        if (source == null) {
            return null;
        }
        Entity owner = source.func_76346_g();
        if (owner instanceof PlayerEntity) {
            return (PlayerEntity) owner;
        }
        PlayerEntity player = resolveProjectileOwner(owner);
        if (player != null) {
            return player;
        }
        Entity direct = source.func_76364_f();
        if (direct instanceof PlayerEntity) {
            return (PlayerEntity) direct;
        }
        return resolveProjectileOwner(direct);
    }

    /**
     * Returns the owner when the entity is one of the listed projectile types and its owner is a
     * player; a null or other entity yields null, because instanceof is false for null.
     */
    private static PlayerEntity resolveProjectileOwner(Entity entity) {
        if (entity instanceof ProjectileEntity) {
            Entity owner = ((ProjectileEntity) entity).func_234616_v_();
            if (owner instanceof PlayerEntity) {
                return (PlayerEntity) owner;
            }
        }
        if (entity instanceof AbstractArrowEntity) {
            Entity owner = ((AbstractArrowEntity) entity).func_234616_v_();
            if (owner instanceof PlayerEntity) {
                return (PlayerEntity) owner;
            }
        }
        if (entity instanceof FireworkRocketEntity) {
            Entity owner = ((FireworkRocketEntity) entity).func_234616_v_();
            if (owner instanceof PlayerEntity) {
                return (PlayerEntity) owner;
            }
        }
        return null;
    }
}
