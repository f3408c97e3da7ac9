package dev.mmorpg.classsystem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ClassDefinitions {

    public static final ClassDef ADMIN = new ClassDef(
            "admin", "class.mmorpg.admin", 0, 0, 0, 0, "class.mmorpg.admin.desc", Collections.emptyList());

    public static final ClassDef ALCHEMIST = new ClassDef(
            "alchemist", "class.mmorpg.alchemist", 10, 10, 65, 15, "class.mmorpg.alchemist.desc",
            Arrays.asList(
                    tier(30, 70, t("alchemist_precise", "talent.mmorpg.alchemist_precise", "talent.mmorpg.alchemist_precise.short", "talent.mmorpg.alchemist_precise.long"),
                            t("alchemist_double", "talent.mmorpg.alchemist_double", "talent.mmorpg.alchemist_double.short", "talent.mmorpg.alchemist_double.long")),
                    tier(40, 80, t("alchemist_poison_cloud", "talent.mmorpg.alchemist_poison_cloud", "talent.mmorpg.alchemist_poison_cloud.short", "talent.mmorpg.alchemist_poison_cloud.long"),
                            t("alchemist_gold_rush", "talent.mmorpg.alchemist_gold_rush", "talent.mmorpg.alchemist_gold_rush.short", "talent.mmorpg.alchemist_gold_rush.long")),
                    tier(50, 90, t("alchemist_shared_xp", "talent.mmorpg.alchemist_shared_xp", "talent.mmorpg.alchemist_shared_xp.short", "talent.mmorpg.alchemist_shared_xp.long"),
                            t("alchemist_cocktail", "talent.mmorpg.alchemist_cocktail", "talent.mmorpg.alchemist_cocktail.short", "talent.mmorpg.alchemist_cocktail.long")),
                    tier(60, 100, t("alchemist_evolution", "talent.mmorpg.alchemist_evolution", "talent.mmorpg.alchemist_evolution.short", "talent.mmorpg.alchemist_evolution.long"),
                            t("alchemist_armor", "talent.mmorpg.alchemist_armor", "talent.mmorpg.alchemist_armor.short", "talent.mmorpg.alchemist_armor.long"))));

    public static final ClassDef BUTCHER = new ClassDef(
            "butcher", "class.mmorpg.butcher", 60, 20, 10, 30, "class.mmorpg.butcher.desc",
            Arrays.asList(
                    tier(30, 70, t("butcher_grip", "talent.mmorpg.butcher_grip", "talent.mmorpg.butcher_grip.short", "talent.mmorpg.butcher_grip.long"),
                            t("butcher_field", "talent.mmorpg.butcher_field", "talent.mmorpg.butcher_field.short", "talent.mmorpg.butcher_field.long")),
                    tier(40, 80, t("butcher_thirst", "talent.mmorpg.butcher_thirst", "talent.mmorpg.butcher_thirst.short", "talent.mmorpg.butcher_thirst.long"),
                            t("butcher_toxic", "talent.mmorpg.butcher_toxic", "talent.mmorpg.butcher_toxic.short", "talent.mmorpg.butcher_toxic.long")),
                    tier(50, 90, t("butcher_feast", "talent.mmorpg.butcher_feast", "talent.mmorpg.butcher_feast.short", "talent.mmorpg.butcher_feast.long"),
                            t("butcher_blade", "talent.mmorpg.butcher_blade", "talent.mmorpg.butcher_blade.short", "talent.mmorpg.butcher_blade.long")),
                    tier(60, 100, t("butcher_berserk", "talent.mmorpg.butcher_berserk", "talent.mmorpg.butcher_berserk.short", "talent.mmorpg.butcher_berserk.long"),
                            t("butcher_bath", "talent.mmorpg.butcher_bath", "talent.mmorpg.butcher_bath.short", "talent.mmorpg.butcher_bath.long"))));

    public static final ClassDef UNDYING = new ClassDef(
            "undying", "class.mmorpg.undying", 80, 10, 50, 10, "class.mmorpg.undying.desc",
            Arrays.asList(
                    tier(30, 70, t("undying_devourer", "talent.mmorpg.undying_devourer", "talent.mmorpg.undying_devourer.short", "talent.mmorpg.undying_devourer.long"),
                            t("undying_pain", "talent.mmorpg.undying_pain", "talent.mmorpg.undying_pain.short", "talent.mmorpg.undying_pain.long")),
                    tier(40, 80, t("undying_cold_rage", "talent.mmorpg.undying_cold_rage", "talent.mmorpg.undying_cold_rage.short", "talent.mmorpg.undying_cold_rage.long"),
                            t("undying_vitality", "talent.mmorpg.undying_vitality", "talent.mmorpg.undying_vitality.short", "talent.mmorpg.undying_vitality.long")),
                    tier(50, 90, t("undying_regen", "talent.mmorpg.undying_regen", "talent.mmorpg.undying_regen.short", "talent.mmorpg.undying_regen.long"),
                            t("undying_exchange", "talent.mmorpg.undying_exchange", "talent.mmorpg.undying_exchange.short", "talent.mmorpg.undying_exchange.long")),
                    tier(60, 100, t("undying_immortal", "talent.mmorpg.undying_immortal", "talent.mmorpg.undying_immortal.short", "talent.mmorpg.undying_immortal.long"),
                            t("undying_sacrifice", "talent.mmorpg.undying_sacrifice", "talent.mmorpg.undying_sacrifice.short", "talent.mmorpg.undying_sacrifice.long"))));

    public static final ClassDef DUELIST = new ClassDef(
            "duelist", "class.mmorpg.duelist", 45, 30, 10, 15, "class.mmorpg.duelist.desc",
            Arrays.asList(
                    tier(30, 70, t("duelist_adrenaline", "talent.mmorpg.duelist_adrenaline", "talent.mmorpg.duelist_adrenaline.short", "talent.mmorpg.duelist_adrenaline.long"),
                            t("duelist_reflex", "talent.mmorpg.duelist_reflex", "talent.mmorpg.duelist_reflex.short", "talent.mmorpg.duelist_reflex.long")),
                    tier(40, 80, t("duelist_bleed", "talent.mmorpg.duelist_bleed", "talent.mmorpg.duelist_bleed.short", "talent.mmorpg.duelist_bleed.long"),
                            t("duelist_precise", "talent.mmorpg.duelist_precise", "talent.mmorpg.duelist_precise.short", "talent.mmorpg.duelist_precise.long")),
                    tier(50, 90, t("duelist_thirst", "talent.mmorpg.duelist_thirst", "talent.mmorpg.duelist_thirst.short", "talent.mmorpg.duelist_thirst.long"),
                            t("duelist_sharp", "talent.mmorpg.duelist_sharp", "talent.mmorpg.duelist_sharp.short", "talent.mmorpg.duelist_sharp.long")),
                    tier(60, 100, t("duelist_master", "talent.mmorpg.duelist_master", "talent.mmorpg.duelist_master.short", "talent.mmorpg.duelist_master.long"),
                            t("duelist_vampire", "talent.mmorpg.duelist_vampire", "talent.mmorpg.duelist_vampire.short", "talent.mmorpg.duelist_vampire.long"))));

    public static final ClassDef ASSASIN = new ClassDef(
            "assasin", "class.mmorpg.assasin", 10, 40, 15, 25, "class.mmorpg.assasin.desc",
            Arrays.asList(
                    tier(30, 70, t("assasin_mark", "talent.mmorpg.assasin_mark", "talent.mmorpg.assasin_mark.short", "talent.mmorpg.assasin_mark.long"),
                            t("assasin_shadow", "talent.mmorpg.assasin_shadow", "talent.mmorpg.assasin_shadow.short", "talent.mmorpg.assasin_shadow.long")),
                    tier(40, 80, t("assasin_anatomy", "talent.mmorpg.assasin_anatomy", "talent.mmorpg.assasin_anatomy.short", "talent.mmorpg.assasin_anatomy.long"),
                            t("assasin_anatom", "talent.mmorpg.assasin_anatom", "talent.mmorpg.assasin_anatom.short", "talent.mmorpg.assasin_anatom.long")),
                    tier(50, 90, t("assasin_sneak", "talent.mmorpg.assasin_sneak", "talent.mmorpg.assasin_sneak.short", "talent.mmorpg.assasin_sneak.long"),
                            t("assasin_death_sentence", "talent.mmorpg.assasin_death_sentence", "talent.mmorpg.assasin_death_sentence.short", "talent.mmorpg.assasin_death_sentence.long")),
                    tier(60, 100, t("assasin_sting", "talent.mmorpg.assasin_sting", "talent.mmorpg.assasin_sting.short", "talent.mmorpg.assasin_sting.long"),
                            t("assasin_deadly_sting", "talent.mmorpg.assasin_deadly_sting", "talent.mmorpg.assasin_deadly_sting.short", "talent.mmorpg.assasin_deadly_sting.long"))));

    public static final ClassDef HEALER = new ClassDef(
            "healer", "class.mmorpg.healer", 15, 10, 55, 20, "class.mmorpg.healer.desc",
            Arrays.asList(
                    tier(30, 70, t("healer_light", "talent.mmorpg.healer_light", "talent.mmorpg.healer_light.short", "talent.mmorpg.healer_light.long"),
                            t("healer_bless", "talent.mmorpg.healer_bless", "talent.mmorpg.healer_bless.short", "talent.mmorpg.healer_bless.long")),
                    tier(40, 80, t("healer_ground", "talent.mmorpg.healer_ground", "talent.mmorpg.healer_ground.short", "talent.mmorpg.healer_ground.long"),
                            t("healer_guard", "talent.mmorpg.healer_guard", "talent.mmorpg.healer_guard.short", "talent.mmorpg.healer_guard.long")),
                    tier(50, 90, t("healer_wide", "talent.mmorpg.healer_wide", "talent.mmorpg.healer_wide.short", "talent.mmorpg.healer_wide.long"),
                            t("healer_prayer", "talent.mmorpg.healer_prayer", "talent.mmorpg.healer_prayer.short", "talent.mmorpg.healer_prayer.long")),
                    tier(60, 100, t("healer_aura", "talent.mmorpg.healer_aura", "talent.mmorpg.healer_aura.short", "talent.mmorpg.healer_aura.long"),
                            t("healer_master", "talent.mmorpg.healer_master", "talent.mmorpg.healer_master.short", "talent.mmorpg.healer_master.long"))));

    public static final ClassDef ARTAS = new ClassDef(
            "artas", "class.mmorpg.artas", 55, 20, 15, 20, "class.mmorpg.artas.desc",
            Arrays.asList(
                    tier(30, 70, t("artas_soul", "talent.mmorpg.artas_soul", "talent.mmorpg.artas_soul.short", "talent.mmorpg.artas_soul.long"),
                            t("artas_burya", "talent.mmorpg.artas_burya", "talent.mmorpg.artas_burya.short", "talent.mmorpg.artas_burya.long")),
                    tier(40, 80, t("artas_weapon", "talent.mmorpg.artas_weapon", "talent.mmorpg.artas_weapon.short", "talent.mmorpg.artas_weapon.long"),
                            t("artas_reap", "talent.mmorpg.artas_reap", "talent.mmorpg.artas_reap.short", "talent.mmorpg.artas_reap.long")),
                    tier(50, 90, t("artas_armor", "talent.mmorpg.artas_armor", "talent.mmorpg.artas_armor.short", "talent.mmorpg.artas_armor.long"),
                            t("artas_unstoppable", "talent.mmorpg.artas_unstoppable", "talent.mmorpg.artas_unstoppable.short", "talent.mmorpg.artas_unstoppable.long")),
                    tier(60, 100, t("artas_winter", "talent.mmorpg.artas_winter", "talent.mmorpg.artas_winter.short", "talent.mmorpg.artas_winter.long"),
                            t("artas_king", "talent.mmorpg.artas_king", "talent.mmorpg.artas_king.short", "talent.mmorpg.artas_king.long"))));

    public static final ClassDef BRETH = new ClassDef(
            "breth", "class.mmorpg.breth", 30, 20, 30, 20, "class.mmorpg.breth.desc",
            Arrays.asList(
                    tier(30, 70, t("breth_heaven", "talent.mmorpg.breth_heaven", "talent.mmorpg.breth_heaven.short", "talent.mmorpg.breth_heaven.long"),
                            t("breth_wrath", "talent.mmorpg.breth_wrath", "talent.mmorpg.breth_wrath.short", "talent.mmorpg.breth_wrath.long")),
                    tier(40, 80, t("breth_inferno", "talent.mmorpg.breth_inferno", "talent.mmorpg.breth_inferno.short", "talent.mmorpg.breth_inferno.long"),
                            t("breth_hate", "talent.mmorpg.breth_hate", "talent.mmorpg.breth_hate.short", "talent.mmorpg.breth_hate.long")),
                    tier(50, 90, t("breth_burn", "talent.mmorpg.breth_burn", "talent.mmorpg.breth_burn.short", "talent.mmorpg.breth_burn.long"),
                            t("breth_punish", "talent.mmorpg.breth_punish", "talent.mmorpg.breth_punish.short", "talent.mmorpg.breth_punish.long")),
                    tier(60, 100, t("breth_blade", "talent.mmorpg.breth_blade", "talent.mmorpg.breth_blade.short", "talent.mmorpg.breth_blade.long"),
                            t("breth_ash", "talent.mmorpg.breth_ash", "talent.mmorpg.breth_ash.short", "talent.mmorpg.breth_ash.long"))));

    public static final ClassDef RAZOR = new ClassDef(
            "razor", "class.mmorpg.razor", 25, 10, 35, 20, "class.mmorpg.razor.desc",
            Arrays.asList(
                    tier(30, 70, t("razor_power", "talent.mmorpg.razor_power", "talent.mmorpg.razor_power.short", "talent.mmorpg.razor_power.long"),
                            t("razor_charge", "talent.mmorpg.razor_charge", "talent.mmorpg.razor_charge.short", "talent.mmorpg.razor_charge.long")),
                    tier(40, 80, t("razor_cloud", "talent.mmorpg.razor_cloud", "talent.mmorpg.razor_cloud.short", "talent.mmorpg.razor_cloud.long"),
                            t("razor_thunder_sweep", "talent.mmorpg.razor_thunder_sweep", "talent.mmorpg.razor_thunder_sweep.short", "talent.mmorpg.razor_thunder_sweep.long")),
                    tier(50, 90, t("razor_chain", "talent.mmorpg.razor_chain", "talent.mmorpg.razor_chain.short", "talent.mmorpg.razor_chain.long"),
                            t("razor_burst", "talent.mmorpg.razor_burst", "talent.mmorpg.razor_burst.short", "talent.mmorpg.razor_burst.long")),
                    tier(60, 100, t("razor_storm", "talent.mmorpg.razor_storm", "talent.mmorpg.razor_storm.short", "talent.mmorpg.razor_storm.long"),
                            t("razor_swing", "talent.mmorpg.razor_swing", "talent.mmorpg.razor_swing.short", "talent.mmorpg.razor_swing.long"))));

    public static final ClassDef FURY = new ClassDef(
            "fury", "class.mmorpg.fury", 40, 10, 20, 30, "class.mmorpg.fury.desc",
            Arrays.asList(
                    tier(30, 70, t("fury_mirror", "talent.mmorpg.fury_mirror", "talent.mmorpg.fury_mirror.short", "talent.mmorpg.fury_mirror.long"),
                            t("fury_duel", "talent.mmorpg.fury_duel", "talent.mmorpg.fury_duel.short", "talent.mmorpg.fury_duel.long")),
                    tier(40, 80, t("fury_bloodlust", "talent.mmorpg.fury_bloodlust", "talent.mmorpg.fury_bloodlust.short", "talent.mmorpg.fury_bloodlust.long"),
                            t("fury_gaze", "talent.mmorpg.fury_gaze", "talent.mmorpg.fury_gaze.short", "talent.mmorpg.fury_gaze.long")),
                    tier(50, 90, t("fury_rage", "talent.mmorpg.fury_rage", "talent.mmorpg.fury_rage.short", "talent.mmorpg.fury_rage.long"),
                            t("fury_bloody_mirror", "talent.mmorpg.fury_bloody_mirror", "talent.mmorpg.fury_bloody_mirror.short", "talent.mmorpg.fury_bloody_mirror.long")),
                    tier(60, 100, t("fury_wrath", "talent.mmorpg.fury_wrath", "talent.mmorpg.fury_wrath.short", "talent.mmorpg.fury_wrath.long"),
                            t("fury_taste", "talent.mmorpg.fury_taste", "talent.mmorpg.fury_taste.short", "talent.mmorpg.fury_taste.long"))));

    public static final ClassDef MAGE = new ClassDef(
            "mage", "class.mmorpg.mage", 15, 5, 65, 5, "class.mmorpg.mage.desc",
            Arrays.asList(
                    tier(30, 70, t("mage_trap", "talent.mmorpg.mage_trap", "talent.mmorpg.mage_trap.short", "talent.mmorpg.mage_trap.long"),
                            t("mage_blink_charges", "talent.mmorpg.mage_blink_charges", "talent.mmorpg.mage_blink_charges.short", "talent.mmorpg.mage_blink_charges.long")),
                    tier(40, 80, t("mage_fast_learning", "talent.mmorpg.mage_fast_learning", "talent.mmorpg.mage_fast_learning.short", "talent.mmorpg.mage_fast_learning.long"),
                            t("mage_tornado", "talent.mmorpg.mage_tornado", "talent.mmorpg.mage_tornado.short", "talent.mmorpg.mage_tornado.long")),
                    tier(50, 90, t("mage_frost_storm", "talent.mmorpg.mage_frost_storm", "talent.mmorpg.mage_frost_storm.short", "talent.mmorpg.mage_frost_storm.long"),
                            t("mage_pyromaniac", "talent.mmorpg.mage_pyromaniac", "talent.mmorpg.mage_pyromaniac.short", "talent.mmorpg.mage_pyromaniac.long")),
                    tier(60, 100, t("mage_prism", "talent.mmorpg.mage_prism", "talent.mmorpg.mage_prism.short", "talent.mmorpg.mage_prism.long"),
                            t("mage_master_concentration", "talent.mmorpg.mage_master_concentration", "talent.mmorpg.mage_master_concentration.short", "talent.mmorpg.mage_master_concentration.long"))));

    public static final ClassDef SLASHER = new ClassDef(
            "slasher", "class.mmorpg.slasher", 20, 35, 20, 35, "class.mmorpg.slasher.desc",
            Arrays.asList(
                    tier(30, 70, t("slasher_sharp_blade", "talent.mmorpg.slasher_sharp_blade", "talent.mmorpg.slasher_sharp_blade.short", "talent.mmorpg.slasher_sharp_blade.long"),
                            t("slasher_crushing_stomp", "talent.mmorpg.slasher_crushing_stomp", "talent.mmorpg.slasher_crushing_stomp.short", "talent.mmorpg.slasher_crushing_stomp.long")),
                    tier(40, 80, t("slasher_barrier", "talent.mmorpg.slasher_barrier", "talent.mmorpg.slasher_barrier.short", "talent.mmorpg.slasher_barrier.long"),
                            t("slasher_impact_dash", "talent.mmorpg.slasher_impact_dash", "talent.mmorpg.slasher_impact_dash.short", "talent.mmorpg.slasher_impact_dash.long")),
                    tier(50, 90, t("slasher_death_chain", "talent.mmorpg.slasher_death_chain", "talent.mmorpg.slasher_death_chain.short", "talent.mmorpg.slasher_death_chain.long"),
                            t("slasher_long_trance", "talent.mmorpg.slasher_long_trance", "talent.mmorpg.slasher_long_trance.short", "talent.mmorpg.slasher_long_trance.long")),
                    tier(60, 100, t("slasher_second_shadow", "talent.mmorpg.slasher_second_shadow", "talent.mmorpg.slasher_second_shadow.short", "talent.mmorpg.slasher_second_shadow.long"),
                            t("slasher_squall", "talent.mmorpg.slasher_squall", "talent.mmorpg.slasher_squall.short", "talent.mmorpg.slasher_squall.long"))));

    public static final ClassDef DOOM = new ClassDef(
            "doom", "class.mmorpg.doom", 55, 15, 5, 25, "class.mmorpg.doom.desc",
            Arrays.asList(
                    tier(30, 70, t("doom_bleeding_wounds", "talent.mmorpg.doom_bleeding_wounds", "talent.mmorpg.doom_bleeding_wounds.short", "talent.mmorpg.doom_bleeding_wounds.long"),
                            t("doom_demonic_resilience", "talent.mmorpg.doom_demonic_resilience", "talent.mmorpg.doom_demonic_resilience.short", "talent.mmorpg.doom_demonic_resilience.long")),
                    tier(40, 80, t("doom_punishing_fan", "talent.mmorpg.doom_punishing_fan", "talent.mmorpg.doom_punishing_fan.short", "talent.mmorpg.doom_punishing_fan.long"),
                            t("doom_chains_of_death", "talent.mmorpg.doom_chains_of_death", "talent.mmorpg.doom_chains_of_death.short", "talent.mmorpg.doom_chains_of_death.long")),
                    tier(50, 90, t("doom_oblivion", "talent.mmorpg.doom_oblivion", "talent.mmorpg.doom_oblivion.short", "talent.mmorpg.doom_oblivion.long"),
                            t("doom_sphere_of_horror", "talent.mmorpg.doom_sphere_of_horror", "talent.mmorpg.doom_sphere_of_horror.short", "talent.mmorpg.doom_sphere_of_horror.long")),
                    tier(60, 100, t("doom_silence", "talent.mmorpg.doom_silence", "talent.mmorpg.doom_silence.short", "talent.mmorpg.doom_silence.long"),
                            t("doom_scorched_earth", "talent.mmorpg.doom_scorched_earth", "talent.mmorpg.doom_scorched_earth.short", "talent.mmorpg.doom_scorched_earth.long"))));

    public static final ClassDef DRUID = new ClassDef(
            "druid", "class.mmorpg.druid", 15, 20, 35, 25, "class.mmorpg.druid.desc",
            Arrays.asList(
                    tier(30, 70, t("druid_form_vampirism", "talent.mmorpg.druid_form_vampirism", "talent.mmorpg.druid_form_vampirism.short", "talent.mmorpg.druid_form_vampirism.long"),
                            t("druid_fortified_bond", "talent.mmorpg.druid_fortified_bond", "talent.mmorpg.druid_fortified_bond.short", "talent.mmorpg.druid_fortified_bond.long")),
                    tier(40, 80, t("druid_sacrifice", "talent.mmorpg.druid_sacrifice", "talent.mmorpg.druid_sacrifice.short", "talent.mmorpg.druid_sacrifice.long"),
                            t("druid_stable_form", "talent.mmorpg.druid_stable_form", "talent.mmorpg.druid_stable_form.short", "talent.mmorpg.druid_stable_form.long")),
                    tier(50, 90, t("druid_interconnection", "talent.mmorpg.druid_interconnection", "talent.mmorpg.druid_interconnection.short", "talent.mmorpg.druid_interconnection.long"),
                            t("druid_battle_spirit", "talent.mmorpg.druid_battle_spirit", "talent.mmorpg.druid_battle_spirit.short", "talent.mmorpg.druid_battle_spirit.long")),
                    tier(60, 100, t("druid_madness", "talent.mmorpg.druid_madness", "talent.mmorpg.druid_madness.short", "talent.mmorpg.druid_madness.long"),
                            t("druid_harvest", "talent.mmorpg.druid_harvest", "talent.mmorpg.druid_harvest.short", "talent.mmorpg.druid_harvest.long"))));

    public static final ClassDef PALADIN = new ClassDef(
            "paladin", "class.mmorpg.paladin", 40, 15, 25, 35, "class.mmorpg.paladin.desc",
            Arrays.asList(
                    tier(30, 70, t("paladin_faith", "talent.mmorpg.paladin_faith", "talent.mmorpg.paladin_faith.short", "talent.mmorpg.paladin_faith.long"),
                            t("paladin_extra_protection", "talent.mmorpg.paladin_extra_protection", "talent.mmorpg.paladin_extra_protection.short", "talent.mmorpg.paladin_extra_protection.long")),
                    tier(40, 80, t("paladin_resonance", "talent.mmorpg.paladin_resonance", "talent.mmorpg.paladin_resonance.short", "talent.mmorpg.paladin_resonance.long"),
                            t("paladin_rebound", "talent.mmorpg.paladin_rebound", "talent.mmorpg.paladin_rebound.short", "talent.mmorpg.paladin_rebound.long")),
                    tier(50, 90, t("paladin_sacrifice", "talent.mmorpg.paladin_sacrifice", "talent.mmorpg.paladin_sacrifice.short", "talent.mmorpg.paladin_sacrifice.long"),
                            t("paladin_judgement", "talent.mmorpg.paladin_judgement", "talent.mmorpg.paladin_judgement.short", "talent.mmorpg.paladin_judgement.long")),
                    tier(60, 100, t("paladin_double_covenant", "talent.mmorpg.paladin_double_covenant", "talent.mmorpg.paladin_double_covenant.short", "talent.mmorpg.paladin_double_covenant.long"),
                            t("paladin_aura_life", "talent.mmorpg.paladin_aura_life", "talent.mmorpg.paladin_aura_life.short", "talent.mmorpg.paladin_aura_life.long"))));

    public static final ClassDef INQUISITOR = new ClassDef(
            "inquisitor", "class.mmorpg.inquisitor", 10, 30, 50, 10, "class.mmorpg.inquisitor.desc",
            Arrays.asList(
                    tier(30, 70, t("inquisitor_silence_radius", "talent.mmorpg.inquisitor_silence_radius", "talent.mmorpg.inquisitor_silence_radius.short", "talent.mmorpg.inquisitor_silence_radius.long"),
                            t("inquisitor_stamina", "talent.mmorpg.inquisitor_stamina", "talent.mmorpg.inquisitor_stamina.short", "talent.mmorpg.inquisitor_stamina.long")),
                    tier(40, 80, t("inquisitor_efficiency", "talent.mmorpg.inquisitor_efficiency", "talent.mmorpg.inquisitor_efficiency.short", "talent.mmorpg.inquisitor_efficiency.long"),
                            t("inquisitor_quiet_step", "talent.mmorpg.inquisitor_quiet_step", "talent.mmorpg.inquisitor_quiet_step.short", "talent.mmorpg.inquisitor_quiet_step.long")),
                    tier(50, 90, t("inquisitor_torment", "talent.mmorpg.inquisitor_torment", "talent.mmorpg.inquisitor_torment.short", "talent.mmorpg.inquisitor_torment.long"),
                            t("inquisitor_pure_magic", "talent.mmorpg.inquisitor_pure_magic", "talent.mmorpg.inquisitor_pure_magic.short", "talent.mmorpg.inquisitor_pure_magic.long")),
                    tier(60, 100, t("inquisitor_amp", "talent.mmorpg.inquisitor_amp", "talent.mmorpg.inquisitor_amp.short", "talent.mmorpg.inquisitor_amp.long"),
                            t("inquisitor_long_silence", "talent.mmorpg.inquisitor_long_silence", "talent.mmorpg.inquisitor_long_silence.short", "talent.mmorpg.inquisitor_long_silence.long"))));

    public static final List<ClassDef> ALL = Arrays.asList(
            ALCHEMIST,
            ARTAS,
            ASSASIN,
            BRETH,
            BUTCHER,
            DOOM,
            DRUID,
            DUELIST,
            FURY,
            HEALER,
            INQUISITOR,
            MAGE,
            PALADIN,
            RAZOR,
            SLASHER,
            UNDYING
    );

    public static String normalizeId(String id) {
        if (id == null) {
            return "";
        }
        String normalized = id.trim().toLowerCase();
        if ("reaver".equals(normalized)) {
            return "undying";
        }
        if ("gladiator".equals(normalized)) {
            return "duelist";
        }
        if ("assassin".equals(normalized)) {
            return "assasin";
        }
        if ("arthas".equals(normalized)) {
            return "artas";
        }
        if ("bref".equals(normalized)) {
            return "breth";
        }
        if ("paladi".equals(normalized)) {
            return "paladin";
        }
        if ("absorber".equals(normalized) || "absober".equals(normalized)) {
            return "admin";
        }
        return normalized;
    }

    public static ClassDef byId(String id) {
        String normalized = normalizeId(id);
        if (normalized.isEmpty()) {
            return null;
        }
        if (ADMIN.id.equalsIgnoreCase(normalized)) {
            return ADMIN;
        }
        for (ClassDef def : ALL) {
            if (def.id.equalsIgnoreCase(normalized)) {
                return def;
            }
        }
        return null;
    }

    public static TalentDef talentById(String classId, String talentId) {
        ClassDef def = byId(classId);
        return def == null ? null : def.findTalent(talentId);
    }

    private static TalentTier tier(int unlockLevel, int catchUpLevel, TalentDef left, TalentDef right) {
        return new TalentTier(unlockLevel, catchUpLevel, left, right);
    }

    private static TalentTier tier(int unlockLevel, int catchUpLevel, TalentDef only) {
        return new TalentTier(unlockLevel, catchUpLevel, only, null);
    }

    private static TalentDef t(String id, String name, String shortDesc, String longDesc) {
        return new TalentDef(id, name, shortDesc, longDesc);
    }
}
