/*
 * Sets up a versioned Forge network channel and sends server-to-client packets built from a
 * player's saved data. init registers seventeen message types on the channel in a fixed order, and
 * it must run before any send, because the channel only encodes registered classes. The send
 * methods read PlayerData through PlayerDataCapability or take it as an argument, check
 * ModPermissions for menu screens, and write packets to one player or to everyone tracking an
 * entity. The HUD and data-sync paths share one rule: a remaining time is a stored end timestamp
 * minus the current millisecond clock, clamped so that past ends read as zero.
 */
package dev.mmorpg.net;

import dev.mmorpg.classsystem.ClassDef;
import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.classsystem.ExtendedClassSystem;
import dev.mmorpg.classsystem.SlasherSystem;
import dev.mmorpg.classsystem.SoulSceptreSystem;
import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.mage.MageSpell;
import dev.mmorpg.mage.MageSpellHelper;
import dev.mmorpg.permission.ModPermissions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkDirection;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.PacketDistributor;
import net.minecraftforge.fml.network.simple.SimpleChannel;

public class NetworkHandler {
    /**
     * The version string is both what this side reports and what it accepts, so a peer reporting
     * any other value fails both accept checks.
     */
    private static final String PROTOCOL = "1";
    /**
     * Both the client-side and the server-side accept predicates compare with equals, so a null or
     * different version from the peer is rejected.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("mmorpg", "main"), () -> PROTOCOL, p -> PROTOCOL.equals(p), p -> PROTOCOL.equals(p)
    );

    /**
     * Shared counter that hands out discriminators; each registerMessage call takes the current
     * value and then bumps it.
     */
    private static int index = 0;

    /**
     * Discriminators follow call order, so the first message gets 0, the next 1, and so on up to
     * 16. Reordering, inserting or removing a line changes the ids on the wire, and both sides
     * must register the same list in the same order or packets will decode as the wrong type.
     */
    public static void init() {
        CHANNEL.registerMessage(index++, PartyInfoPacket.class, PartyInfoPacket::encode, PartyInfoPacket::decode, PartyInfoPacket::handle);
        CHANNEL.registerMessage(index++, PlayerDataSyncPacket.class, PlayerDataSyncPacket::encode, PlayerDataSyncPacket::decode, PlayerDataSyncPacket::handle);
        CHANNEL.registerMessage(index++, AbilityHudSyncPacket.class, AbilityHudSyncPacket::encode, AbilityHudSyncPacket::decode, AbilityHudSyncPacket::handle);
        CHANNEL.registerMessage(index++, StatsAllocatePacket.class, StatsAllocatePacket::encode, StatsAllocatePacket::decode, StatsAllocatePacket::handle);
        CHANNEL.registerMessage(index++, ClassApplyPacket.class, ClassApplyPacket::encode, ClassApplyPacket::decode, ClassApplyPacket::handle);
        CHANNEL.registerMessage(index++, StaminaSyncPacket.class, StaminaSyncPacket::encode, StaminaSyncPacket::decode, StaminaSyncPacket::handle);
        CHANNEL.registerMessage(index++, AbilityUsePacket.class, AbilityUsePacket::encode, AbilityUsePacket::decode, AbilityUsePacket::handle);
        CHANNEL.registerMessage(index++, TalentSelectPacket.class, TalentSelectPacket::encode, TalentSelectPacket::decode, TalentSelectPacket::handle);
        CHANNEL.registerMessage(index++, OpenChangeBindPacket.class, OpenChangeBindPacket::encode, OpenChangeBindPacket::decode, OpenChangeBindPacket::handle);
        CHANNEL.registerMessage(index++, OpenBookPacket.class, OpenBookPacket::encode, OpenBookPacket::decode, OpenBookPacket::handle);
        CHANNEL.registerMessage(index++, MageCastStatePacket.class, MageCastStatePacket::encode, MageCastStatePacket::decode, MageCastStatePacket::handle);
        CHANNEL.registerMessage(index++, HellfireSyncPacket.class, HellfireSyncPacket::encode, HellfireSyncPacket::decode, HellfireSyncPacket::handle);
        CHANNEL.registerMessage(index++, OpenMageSceptreSelectPacket.class, OpenMageSceptreSelectPacket::encode, OpenMageSceptreSelectPacket::decode, OpenMageSceptreSelectPacket::handle);
        CHANNEL.registerMessage(index++, MageSceptreSelectPacket.class, MageSceptreSelectPacket::encode, MageSceptreSelectPacket::decode, MageSceptreSelectPacket::handle);
        CHANNEL.registerMessage(index++, DruidFormSyncPacket.class, DruidFormSyncPacket::encode, DruidFormSyncPacket::decode, DruidFormSyncPacket::handle);
        CHANNEL.registerMessage(index++, MageRadialSpellPacket.class, MageRadialSpellPacket::encode, MageRadialSpellPacket::decode, MageRadialSpellPacket::handle);
        CHANNEL.registerMessage(index++, DruidRadialActionPacket.class, DruidRadialActionPacket::encode, DruidRadialActionPacket::decode, DruidRadialActionPacket::handle);
    }

    /**
     * Checks the screen's permission node first. An empty node means the screen needs no check;
     * otherwise a denied player gets ModPermissions.deny and no packet is sent.
     */
    public static void sendPlayerData(ServerPlayerEntity player, ScreenType screen) {
        if (player == null) return;
        String menuNode = ModPermissions.menuNode(screen);
        if (!menuNode.isEmpty() && !ModPermissions.has(player, menuNode)) {
            ModPermissions.deny(player, menuNode);
            return;
        }
        // When the player has no data capability, ifPresent does nothing and no packet is sent.
        PlayerDataCapability.get(player).ifPresent(data -> {
            // One timestamp is captured and shared by the cooldown and active lookups, so both are
            // measured against the same instant.
            long now = System.currentTimeMillis();
            // The next-level experience requirement is worked out on the server from the current
            // level, so the client never has to compute it.
            long req = data.getRequiredExp(data.getLevel());
            long cd = getAbilityCooldown(player, data, now);
            long active = getAbilityActive(player, data, now);
            // The admin class sends zero for its four allocated stat points. Its effective and
            // item-bonus values are still sent as stored.
            boolean admin = "admin".equals(data.getClassId());

            // The talent list is passed as a new ArrayList, so the packet holds its own list
            // rather than the data object's collection. The four trailing booleans tell the client
            // which menu tabs this player may open.
            PlayerDataSyncPacket pkt = new PlayerDataSyncPacket(
                screen, data.getLevel(), data.getUnspentPoints(),
                admin ? 0 : data.getStrengthPoints(), admin ? 0 : data.getAgilityPoints(), admin ? 0 : data.getIntelligencePoints(), admin ? 0 : data.getEndurancePoints(),
                data.getStrengthEffective(), data.getAgilityEffective(), data.getIntelligenceEffective(), data.getEnduranceEffective(),
                data.getItemStrengthBonus(), data.getItemAgilityBonus(), data.getItemIntelligenceBonus(), data.getItemEnduranceBonus(),
                data.getStamina(), data.getMaxStamina(),
                data.getExp(), req, data.getClassId(), cd, active,
                data.isRespecAvailable(), new ArrayList<>(data.getSelectedTalents()),
                ModPermissions.has(player, "mmorpg.menu.stats"),
                ModPermissions.has(player, "mmorpg.menu.class"),
                ModPermissions.has(player, "mmorpg.menu.my_class"),
                ModPermissions.has(player, "mmorpg.menu.talents")
            );
            CHANNEL.sendTo(pkt, player.field_71135_a.field_147371_a, NetworkDirection.PLAY_TO_CLIENT);
        });
    }

    /**
     * Sends the stamina values exactly as the caller passes them, without reading PlayerData, so
     * the caller decides what is current.
     */
    public static void sendStamina(ServerPlayerEntity player, int stamina, int maxStamina) {
        if (player == null) return;
        StaminaSyncPacket pkt = new StaminaSyncPacket(stamina, maxStamina);
        CHANNEL.sendTo(pkt, player.field_71135_a.field_147371_a, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Builds the ability entries and the class header from a single clock reading.
     */
    public static void sendAbilityHud(ServerPlayerEntity player, PlayerData data) {
        if (player == null || data == null) return;
        List<AbilityHudSyncPacket.Entry> entries = buildHudEntries(player, data, System.currentTimeMillis());

        // The class id is normalized before use, so the label lookup and the druid test see the
        // same form that buildHudEntries switches on.
        String classId = normalizeClassId(data.getClassId());
        String classLabel = getClassLabel(classId);
        // The two druid flags are forced to false for every other class. Because of short-circuit
        // evaluation, hasAggroedDruidPets is only called for druids.
        boolean druid = "druid".equals(classId);
        CHANNEL.sendTo(
            new AbilityHudSyncPacket(
                classLabel,
                classId,
                druid && ExtendedClassSystem.hasAggroedDruidPets(player),
                druid && data.isDruidFollowExpanded(),
                entries
            ),
            player.field_71135_a.field_147371_a,
            NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * Like the screen check in sendPlayerData, but with a fixed node; a denied player is sent
     * nothing.
     */
    public static void openChangeBind(ServerPlayerEntity player) {
        if (player == null) return;
        if (!ModPermissions.has(player, "mmorpg.menu.change_bind")) {
            ModPermissions.deny(player, "mmorpg.menu.change_bind");
            return;
        }
        CHANNEL.sendTo(new OpenChangeBindPacket(), player.field_71135_a.field_147371_a, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void openBook(ServerPlayerEntity player, String title, List<String> pages) {
        if (player == null) return;
        CHANNEL.sendTo(new OpenBookPacket(title, pages), player.field_71135_a.field_147371_a, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Same gate as openChangeBind, using the mage_sceptre node.
     */
    public static void openMageSceptreSelect(ServerPlayerEntity player) {
        if (player == null) return;
        if (!ModPermissions.has(player, "mmorpg.menu.mage_sceptre")) {
            ModPermissions.deny(player, "mmorpg.menu.mage_sceptre");
            return;
        }
        CHANNEL.sendTo(new OpenMageSceptreSelectPacket(), player.field_71135_a.field_147371_a, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * A null spell still sends an active cast state, with an empty spell id and the given
     * duration.
     */
    public static void setMageCastState(ServerPlayerEntity player, MageSpell spell, long castMs) {
        if (player == null) return;
        CHANNEL.sendTo(new MageCastStatePacket(true, spell == null ? "" : spell.id, castMs), player.field_71135_a.field_147371_a,
            NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Resets the client to a not-casting state, with an empty id and zero duration.
     */
    public static void clearMageCastState(ServerPlayerEntity player) {
        if (player == null) return;
        CHANNEL.sendTo(new MageCastStatePacket(false, "", 0L), player.field_71135_a.field_147371_a,
            NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Sends to every client tracking the entity, plus the entity itself when it is a player. The
     * entity is captured by the supplier, so the target list is resolved at send time.
     */
    public static void syncHellfireState(Entity entity, boolean active) {
        if (entity == null) return;
        CHANNEL.send(
            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
            new HellfireSyncPacket(entity.func_145782_y(), active, getHellfireFireTicks(entity))
        );
    }

    /**
     * Sends the same packet to one chosen viewer only, not to everyone tracking the entity.
     */
    public static void syncHellfireState(ServerPlayerEntity viewer, Entity entity, boolean active) {
        if (viewer == null || entity == null) return;
        CHANNEL.sendTo(new HellfireSyncPacket(entity.func_145782_y(), active, getHellfireFireTicks(entity)), viewer.field_71135_a.field_147371_a,
            NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Broadcast form of the druid form update, using the same tracking-plus-self target as
     * syncHellfireState.
     */
    public static void syncDruidFormState(Entity entity, boolean active) {
        if (entity == null) return;
        CHANNEL.send(
            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
            new DruidFormSyncPacket(entity.func_145782_y(), active)
        );
    }

    /**
     * Single-viewer form of the druid form update.
     */
    public static void syncDruidFormState(ServerPlayerEntity viewer, Entity entity, boolean active) {
        if (viewer == null || entity == null) return;
        CHANNEL.sendTo(new DruidFormSyncPacket(entity.func_145782_y(), active), viewer.field_71135_a.field_147371_a,
            NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Entities that are not LivingEntity give 0. For living entities, func_223314_ad() is clamped
     * at 0, so a negative value is never sent.
     */
    private static int getHellfireFireTicks(Entity entity) {
        if (!(entity instanceof LivingEntity)) return 0;
        return Math.max(0, ((LivingEntity) entity).func_223314_ad());
    }

    /**
     * The entry order within each case is the order the client receives. An empty normalized id
     * returns an empty list, so a player without a class gets no HUD rows.
     */
    private static List<AbilityHudSyncPacket.Entry> buildHudEntries(ServerPlayerEntity player, PlayerData data, long now) {
        List<AbilityHudSyncPacket.Entry> entries = new ArrayList<>();
        String cls = normalizeClassId(data.getClassId());
        if (cls.isEmpty()) {
            return entries;
        }
        switch (cls) {
            case "mage":
                // Mage starts with two fixed passive rows, followed by one row per spell from
                // addMageEntries.
                entries.add(passive("ability.mmorpg.spell_menu"));
                entries.add(passive("ability.mmorpg.intelligence_to_hp"));
                addMageEntries(entries, data, now);
                break;
            case "slasher":
                entries.add(passive("ability.mmorpg.inevitable_blade"));
                // SlasherSystem supplies the slasher timings as remaining durations, not as end
                // timestamps, so they are passed without subtracting now.
                entries.add(cooldownOrReady("ability.mmorpg.slash", SlasherSystem.getSlashCooldown(player, now), false));
                entries.add(activeOrCooldown("ability.mmorpg.battle_trance", SlasherSystem.getTranceActive(player, now), SlasherSystem.getTranceCooldown(player, now), false));
                break;
            case "assasin":
                // The third argument marks the bleeding row as passive even though it shows a
                // cooldown. For example, an end 1500 ms ahead gives a passive COOLDOWN entry of
                // 1500.
                entries.add(cooldownOrReady("ability.mmorpg.bleeding", data.getAssassinBleedCooldownEnd() - now, true));
                entries.add(passive("ability.mmorpg.dodge"));
                entries.add(activeOrCooldown("ability.mmorpg.invisibility", data.getAssassinActiveEnd() - now, data.getAssassinCooldownEnd() - now, false));
                break;
            case "duelist":
                entries.add(cooldownOrReady("ability.mmorpg.counter", data.getGladiatorCounterCooldownEnd() - now, true));
                // The critical-strike row counts down to the next time a crit is allowed, and
                // shows READY once that time has passed.
                entries.add(cooldownOrReady("ability.mmorpg.critical_strike", data.getGladiatorNextCritAt() - now, true));
                entries.add(cooldownOrReady("ability.mmorpg.dash", data.getDuelistDashCooldownEnd() - now, false));
                break;
            case "fury":
                entries.add(passive("ability.mmorpg.fury"));
                entries.add(passive("ability.mmorpg.battle_momentum"));
                entries.add(activeOrCooldown("ability.mmorpg.rage", data.getFuryActiveEnd() - now, data.getFuryCooldownEnd() - now, false));
                break;
            case "razor":
                entries.add(passive("ability.mmorpg.storm_charge"));
                // While preparation is still running, a WAITING row replaces the storm row and the
                // break skips it. Once preparation ends, the row switches to active or cooldown.
                if (data.getRazorPreparationEnd() > now) {
                    entries.add(waiting("ability.mmorpg.preparing", data.getRazorPreparationEnd() - now, false));
                    break;
                }
                entries.add(activeOrCooldown("ability.mmorpg.storm", data.getRazorActiveEnd() - now, data.getRazorCooldownEnd() - now, false));
                break;
            case "breth":
                entries.add(passive("ability.mmorpg.soulfire"));
                entries.add(activeOrCooldown("ability.mmorpg.hellfire", data.getBrefActiveEnd() - now, data.getBrefCooldownEnd() - now, false));
                break;
            case "undying":
                // The reverse row uses the low-HP cooldown end as its cooldown source.
                entries.add(activeOrCooldown("ability.mmorpg.reverse", data.getReaverActiveEnd() - now, data.getReaverLowHpCooldownEnd() - now, false));
                entries.add(passive("ability.mmorpg.undying_will"));
                // The resistance row appears only while its end is in the future, and it is
                // flagged passive.
                if (data.getReaverPostReverseResistEnd() > now) {
                    entries.add(active("ability.mmorpg.resistance", data.getReaverPostReverseResistEnd() - now, true));
                }
                break;
            case "butcher":
                entries.add(cooldownOrReady("ability.mmorpg.blood_harvest", data.getButcherCooldownEnd() - now, true));
                // Whether the blood zone is active comes from a flag, not from a timestamp. If the
                // flag is set but the end has passed, the row is ACTIVE with 0 remaining.
                if (data.isButcherAbilityActive()) {
                    entries.add(active("ability.mmorpg.blood_zone", Math.max(0L, data.getButcherActiveEnd() - now), false));
                } else {
                    entries.add(cooldownOrReady("ability.mmorpg.blood_zone", data.getButcherAbilityCooldownEnd() - now, false));
                }
                break;
            case "alchemist":
                entries.add(passive("ability.mmorpg.potion_mastery"));
                entries.add(cooldownOrReady("ability.mmorpg.alchemical_surge", data.getAlchemistCooldownEnd() - now, false));
                break;
            case "artas":
                entries.add(activeOrCooldown("ability.mmorpg.artas_form", data.getArthasActiveEnd() - now, data.getArthasCooldownEnd() - now, false));
                break;
            case "healer":
                entries.add(passive("ability.mmorpg.healing_aura"));
                entries.add(passive("ability.mmorpg.intelligence_to_hp"));
                entries.add(cooldownOrReady("ability.mmorpg.healing", data.getHealerCooldownEnd() - now, false));
                break;
            case "doom":
                entries.add(cooldownOrReady("ability.mmorpg.dark_pact", data.getDoomPassiveCooldownEnd() - now, true));
                // Same preparation override as razor: WAITING for exile until the preparation end,
                // then active or cooldown for exile.
                if (data.getDoomPreparationEnd() > now) {
                    entries.add(waiting("ability.mmorpg.exile", data.getDoomPreparationEnd() - now, false));
                    break;
                }
                entries.add(activeOrCooldown("ability.mmorpg.exile", data.getDoomActiveEnd() - now, data.getDoomCooldownEnd() - now, false));
                break;
            case "inquisitor":
                entries.add(cooldownOrReady("ability.mmorpg.silence", data.getInquisitorCooldownEnd() - now, false));
                break;
            case "druid":
                entries.add(passive("ability.mmorpg.bond_thread"));
                // Same preparation override for symbiosis.
                if (data.getDruidPreparationEnd() > now) {
                    entries.add(waiting("ability.mmorpg.symbiosis", data.getDruidPreparationEnd() - now, false));
                    break;
                }
                entries.add(activeOrCooldown("ability.mmorpg.symbiosis", data.getDruidActiveEnd() - now, data.getDruidCooldownEnd() - now, false));
                break;
            case "paladin":
                entries.add(passive("ability.mmorpg.holy_covenant"));
                // Stored shield charges take priority. The count is appended to the key after a
                // '|' and sent as ACTIVE with 0 time, so no charge-slot row is added.
                if (data.getPaladinShieldCharges() > 0) {
                    entries.add(new AbilityHudSyncPacket.Entry("ability.mmorpg.divine_shield_charges|" + data.getPaladinShieldCharges(), false, AbilityHudSyncPacket.Entry.ACTIVE, 0L));
                    break;
                }
                // With the double-covenant talent, there are two charge slots, each with its own
                // cooldown end.
                if (data.hasTalent("paladin_double_covenant")) {
                    int ready = 0;
                    if (data.getPaladinChargeACooldownEnd() <= now) ready++;
                    if (data.getPaladinChargeBCooldownEnd() <= now) ready++;
                    // nextRecharge is the nearer of the two remaining times. For example, slot A
                    // ends 4000 ms ahead and slot B 9000 ms ahead, so ready is 0 and the row is
                    // COOLDOWN 4000. If B ended 100 ms ago, ready is 1, and the row is READY with
                    // 0 and the suffix |1.
                    long nextRecharge = Math.max(0L, Math.min(
                        Math.max(0L, data.getPaladinChargeACooldownEnd() - now),
                        Math.max(0L, data.getPaladinChargeBCooldownEnd() - now)
                    ));
                    entries.add(new AbilityHudSyncPacket.Entry("ability.mmorpg.divine_shield_slots|" + ready, false,
                        ready > 0 ? AbilityHudSyncPacket.Entry.READY : AbilityHudSyncPacket.Entry.COOLDOWN, ready > 0 ? 0L : nextRecharge));
                    break;
                }
                // Without the talent, only slot A's cooldown drives the single shield row.
                entries.add(cooldownOrReady("ability.mmorpg.divine_shield", data.getPaladinChargeACooldownEnd() - now, false));
                break;
            default:
                // Every id that getAbilityCooldown recognizes also has its own case above, so any
                // id that reaches this branch falls through to its final 0. The result is a READY
                // row with 0 remaining.
                entries.add(cooldownOrReady("ability.mmorpg.ability", getAbilityCooldown(player, data, now), false));
                break;
        }
        return entries;
    }

    private static void addMageEntries(List<AbilityHudSyncPacket.Entry> entries, PlayerData data, long now) {
        // The spell currently being cast is looked up by its stored id; it is compared with each
        // spell below to mark the casting row.
        MageSpell casting = MageSpell.fromId(data.getMageCastingSpell());
        // Remaining cast time is clamped, so a cast whose end has passed shows 0 rather than a
        // negative value.
        long castRemaining = Math.max(0L, data.getMageCastEndTime() - now);
        // With mage power, smoke screen has two cooldown ends, and the earlier one is shown. If
        // either charge is ready, the difference is at or below zero and the row reads READY.
        long smokeCooldownEnd = SoulSceptreSystem.isMagePower(data)
            ? Math.min(data.getMageSmokeCooldownEnd(), data.getMageSmokeSecondCooldownEnd())
            : data.getMageSmokeCooldownEnd();
        // With the mage_blink_charges talent, the blink row uses the earlier of the blink and
        // haste cooldown ends, in the same way as smoke screen.
        long blinkCooldownEnd = data.hasTalent("mage_blink_charges")
            ? Math.min(data.getMageBlinkCooldownEnd(), data.getMageHasteCooldownEnd())
            : data.getMageBlinkCooldownEnd();
        // Seven spell rows in a fixed order; each row's cooldown is its stored end minus now, and
        // cooldownOrReady clamps it.
        entries.add(mageSpellEntry(MageSpell.FIREBALL, data.getMageFireballCooldownEnd() - now, casting, castRemaining));
        entries.add(mageSpellEntry(MageSpell.SMOKE_SCREEN, smokeCooldownEnd - now, casting, castRemaining));
        entries.add(mageSpellEntry(MageSpell.BLIZZARD, data.getMageBlizzardCooldownEnd() - now, casting, castRemaining));
        entries.add(mageSpellEntry(MageSpell.BLACK_HOLE, data.getMageBlackHoleCooldownEnd() - now, casting, castRemaining));
        entries.add(mageSpellEntry(MageSpell.ENLIGHTENMENT, data.getMageEnlightenmentCooldownEnd() - now, casting, castRemaining));
        entries.add(mageSpellEntry(MageSpell.BLINK, blinkCooldownEnd - now, casting, castRemaining));
        entries.add(mageSpellEntry(MageSpell.MASS_TELEPORT, data.getMageMassTeleportCooldownEnd() - now, casting, castRemaining));
    }

    /**
     * The spell being cast shows CASTING with the cast's remaining time, even if it also has a
     * cooldown running; every other spell shows cooldown or ready.
     */
    private static AbilityHudSyncPacket.Entry mageSpellEntry(MageSpell spell, long cooldownMs, MageSpell casting, long castRemaining) {
        String name = MageSpellHelper.displayNameKey(spell);
        if (spell == casting) {
            return new AbilityHudSyncPacket.Entry(name, false, AbilityHudSyncPacket.Entry.CASTING, castRemaining);
        }
        return cooldownOrReady(name, cooldownMs, false);
    }

    /**
     * Passive rows carry the passive flag, the PASSIVE state and zero time.
     */
    private static AbilityHudSyncPacket.Entry passive(String name) {
        return new AbilityHudSyncPacket.Entry(name, true, AbilityHudSyncPacket.Entry.PASSIVE, 0L);
    }

    /**
     * Negative remaining time clamps to zero, which means READY. For example, -500 gives READY 0
     * and 3000 gives COOLDOWN 3000.
     */
    private static AbilityHudSyncPacket.Entry cooldownOrReady(String name, long remainingMs, boolean passive) {
        long value = Math.max(0L, remainingMs);
        return new AbilityHudSyncPacket.Entry(name, passive, value > 0L ? AbilityHudSyncPacket.Entry.COOLDOWN : AbilityHudSyncPacket.Entry.READY, value);
    }

    /**
     * The state is always ACTIVE; the time is only clamped, so an expired active shows 0.
     */
    private static AbilityHudSyncPacket.Entry active(String name, long remainingMs, boolean passive) {
        return new AbilityHudSyncPacket.Entry(name, passive, AbilityHudSyncPacket.Entry.ACTIVE, Math.max(0L, remainingMs));
    }

    /**
     * Same clamping as active, but with the WAITING state used for preparation phases.
     */
    private static AbilityHudSyncPacket.Entry waiting(String name, long remainingMs, boolean passive) {
        return new AbilityHudSyncPacket.Entry(name, passive, AbilityHudSyncPacket.Entry.WAITING, Math.max(0L, remainingMs));
    }

    /**
     * A positive active time wins. Otherwise the cooldown decides: for example, active -200 and
     * cooldown 5000 gives COOLDOWN 5000, and both at or below zero gives READY.
     */
    private static AbilityHudSyncPacket.Entry activeOrCooldown(String name, long activeMs, long cooldownMs, boolean passive) {
        if (activeMs > 0L) {
            return active(name, activeMs, passive);
        }
        return cooldownOrReady(name, cooldownMs, passive);
    }

    /**
     * Any Throwable from the lookup is swallowed, so a lookup that throws, or one that finds
     * nothing, gives an empty label instead of stopping the HUD send.
     */
    private static String getClassLabel(String classId) {
        ClassDef def = null;
        try {
            def = ClassDefinitions.byId(classId);
        } catch (Throwable ignored) {}
        return def == null ? "" : def.name;
    }

    /**
     * Returns one headline cooldown per class for the data-sync packet. Most classes clamp their
     * end minus now at zero; unknown or empty ids give 0.
     */
    private static long getAbilityCooldown(ServerPlayerEntity player, PlayerData data, long now) {
        String cls = normalizeClassId(data.getClassId());
        if (cls.isEmpty()) return 0L;
        if ("artas".equals(cls)) return Math.max(0L, data.getArthasCooldownEnd() - now);
        if ("alchemist".equals(cls)) return Math.max(0L, data.getAlchemistCooldownEnd() - now);
        if ("butcher".equals(cls)) return Math.max(0L, data.getButcherAbilityCooldownEnd() - now);
        if ("assasin".equals(cls)) return Math.max(0L, data.getAssassinCooldownEnd() - now);
        if ("healer".equals(cls)) return Math.max(0L, data.getHealerCooldownEnd() - now);
        if ("undying".equals(cls)) return Math.max(0L, data.getReaverLowHpCooldownEnd() - now);
        if ("breth".equals(cls)) return Math.max(0L, data.getBrefCooldownEnd() - now);
        if ("razor".equals(cls)) return Math.max(0L, data.getRazorCooldownEnd() - now);
        if ("fury".equals(cls)) return Math.max(0L, data.getFuryCooldownEnd() - now);
        // Mage reports the blizzard cooldown as its headline value.
        if ("mage".equals(cls)) return Math.max(0L, data.getMageBlizzardCooldownEnd() - now);
        // Slasher takes the smaller of the two SlasherSystem remaining times without clamping
        // here, so the sign of the result depends on those methods.
        if ("slasher".equals(cls)) return Math.min(SlasherSystem.getSlashCooldown(player, now), SlasherSystem.getTranceCooldown(player, now));
        if ("duelist".equals(cls)) return Math.max(0L, data.getDuelistDashCooldownEnd() - now);
        if ("doom".equals(cls)) return Math.max(0L, data.getDoomCooldownEnd() - now);
        if ("inquisitor".equals(cls)) return Math.max(0L, data.getInquisitorCooldownEnd() - now);
        if ("druid".equals(cls)) return Math.max(0L, data.getDruidCooldownEnd() - now);
        // Paladin with the double-covenant talent reports the nearer slot, so one ready slot makes
        // the value 0. Without the talent it reports slot A only.
        if ("paladin".equals(cls)) {
            if (data.hasTalent("paladin_double_covenant")) {
                long a = Math.max(0L, data.getPaladinChargeACooldownEnd() - now);
                long b = Math.max(0L, data.getPaladinChargeBCooldownEnd() - now);
                return Math.min(a, b);
            }
            return Math.max(0L, data.getPaladinChargeACooldownEnd() - now);
        }
        return 0L;
    }

    /**
     * Returns one headline active duration per class. Some branches return a fixed 1000 as a
     * nonzero marker rather than a real remaining time.
     */
    private static long getAbilityActive(ServerPlayerEntity player, PlayerData data, long now) {
        String cls = normalizeClassId(data.getClassId());
        if (cls.isEmpty()) return 0L;
        if ("artas".equals(cls)) return Math.max(0L, data.getArthasActiveEnd() - now);
        // Butcher follows its flag: 1000 while the ability flag is set, otherwise 0, whatever the
        // timestamps say.
        if ("butcher".equals(cls)) return data.isButcherAbilityActive() ? 1000L : 0L;
        if ("assasin".equals(cls)) return Math.max(0L, data.getAssassinActiveEnd() - now);
        if ("undying".equals(cls)) return Math.max(0L, data.getReaverActiveEnd() - now);
        if ("breth".equals(cls)) return Math.max(0L, data.getBrefActiveEnd() - now);
        // While storm is active its remaining time is returned. Otherwise the preparation
        // remainder is returned, so a preparing razor also reports a positive active value. For
        // example, active ended and preparation 700 ms ahead gives 700.
        if ("razor".equals(cls)) return Math.max(0L, data.getRazorActiveEnd() - now) > 0L
            ? Math.max(0L, data.getRazorActiveEnd() - now)
            : Math.max(0L, data.getRazorPreparationEnd() - now);
        if ("fury".equals(cls)) return Math.max(0L, data.getFuryActiveEnd() - now);
        if ("doom".equals(cls)) return Math.max(0L, data.getDoomActiveEnd() - now) > 0L
            ? Math.max(0L, data.getDoomActiveEnd() - now)
            : Math.max(0L, data.getDoomPreparationEnd() - now);
        if ("druid".equals(cls)) return Math.max(0L, data.getDruidActiveEnd() - now) > 0L
            ? Math.max(0L, data.getDruidActiveEnd() - now)
            : Math.max(0L, data.getDruidPreparationEnd() - now);
        // Paladin reports 1000 while any shield charge is stored, and falls through to 0
        // otherwise.
        if ("paladin".equals(cls) && data.getPaladinShieldCharges() > 0) return 1000L;
        // Mage counts as active only while a casting spell id is stored; the value is then the
        // clamped time left on the cast.
        if ("mage".equals(cls) && !data.getMageCastingSpell().isEmpty()) return Math.max(0L, data.getMageCastEndTime() - now);
        if ("slasher".equals(cls)) return SlasherSystem.getTranceActive(player, now);
        return 0L;
    }

    /**
     * Every class comparison in this class goes through this one call, so the string cases above
     * must match the form ClassDefinitions.normalizeId returns.
     */
    private static String normalizeClassId(String classId) {
        return ClassDefinitions.normalizeId(classId);
    }
}
