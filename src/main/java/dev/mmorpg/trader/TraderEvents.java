/*
 * Turns wandering traders into merchants that sell an optional retrain tome and rare enchanted
 * books, then lock after five trades in total. When a trader joins a world, onTraderSpawn flags it
 * in persistent data, replaces its offers and adds its UUID to TRACKED_TRADERS. Every 20th
 * end-phase server tick, onServerTick drops UUIDs it can no longer find, sums offer uses per
 * tracked trader and locks each one that reaches five, closing open trade screens for it through a
 * reflected MerchantContainer field. onPlayerInteract then cancels interactions with locked
 * traders.
 */
package dev.mmorpg.trader;

import dev.mmorpg.enchant.ModEnchantments;
import dev.mmorpg.item.ModItems;
import dev.mmorpg.util.Lang;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentData;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.Entity;
import net.minecraft.entity.merchant.IMerchant;
import net.minecraft.entity.merchant.villager.WanderingTraderEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.container.MerchantContainer;
import net.minecraft.item.EnchantedBookItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.item.MerchantOffer;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

/**
 * Event handlers for the Wandering Trader trades feature.
 */
public class TraderEvents {

    // ensure we only scan/loads periodically
    private static int scanTick = 0;

    // Cache of tracked trader UUIDs to avoid scanning entire world every tick
    private static final Set<UUID> TRACKED_TRADERS = new HashSet<>();

    // Reflection field to access MerchantContainer's open merchant, found by type
    private static final Field MERCHANT_FIELD = resolveMerchantField();

    /**
     * A trader flagged earlier, e.g. one loaded back from a save, keeps its offers and is only
     * re-tracked; this is needed because TRACKED_TRADERS is static memory that starts empty.
     */
    @SubscribeEvent
    public void onTraderSpawn(EntityJoinWorldEvent e) {
        if (!(e.getEntity() instanceof WanderingTraderEntity)) return;
        WanderingTraderEntity trader = (WanderingTraderEntity) e.getEntity();
        if (trader.field_70170_p.field_72995_K) return;

        CompoundNBT data = trader.getPersistentData();
        if (data.func_74767_n("mmorpg_trader")) {
            // already setup; ensure tracked
            TRACKED_TRADERS.add(trader.func_110124_au());
            return;
        }

        Random rnd = trader.func_70681_au();
        // nextFloat() returns values in [0, 1), so with a chance of 1.00 the return never fires
        // and every new trader is set up; a value such as 0.25 would set up about one trader in
        // four.
        float spawnChance = 1.00F;
        if (rnd.nextFloat() > spawnChance) return;

        setupOffers(trader, rnd);
    }

    /**
     * Calling it again on a trader resets the trade counter to 0, clears the lock and replaces all
     * offers with a fresh random set.
     */
    public static void setupOffers(WanderingTraderEntity trader, Random rnd) {
        trader.func_200203_b(new TranslationTextComponent("entity.mmorpg.trader"));
        trader.func_174805_g(true);

        CompoundNBT td = trader.getPersistentData();
        td.func_74757_a("mmorpg_trader", true);
        td.func_74768_a("mmorpg_trades", 0);
        td.func_74757_a("mmorpg_trader_locked", false);

        // track trader by UUID
        TRACKED_TRADERS.add(trader.func_110124_au());

        // Existing offers are cleared first so the list is exactly the optional tome offer
        // followed by the book offers.
        trader.func_213706_dY().clear();

        // enchantOffers is totalOffers - 1, so with the tome the trader has 5 offers (1 tome plus
        // 4 books) and without it only 4 books.
        int totalOffers = 5; // set to 5 trades by default

        // the first offer is the retrain tome, if available
        Item retrainTome = ModItems.getRetrainTomeItem();
        if (retrainTome != null) {
            trader.func_213706_dY().add(makeOffer(retrainTome, rnd));
        }

        // Build pool of rare enchantments to sell
        List<Enchantment> rare = new ArrayList<>();
        // The pool holds 12 enchantments, and picks are drawn without replacement, so the 4 books
        // always carry distinct enchantments.
        rare.add(Enchantments.field_185296_A);
        rare.add(Enchantments.field_185307_s);
        rare.add(Enchantments.field_185305_q);
        rare.add(Enchantments.field_180310_c);
        rare.add(Enchantments.field_185302_k);
        rare.add(Enchantments.field_185308_t);
        rare.add(Enchantments.field_185309_u);
        rare.add(Enchantments.field_185310_v);
        rare.add(Enchantments.field_203195_E);
        rare.add(Enchantments.field_203196_F);
        rare.add(ModEnchantments.EXPERIENCE_BLESSING.get());
        rare.add(ModEnchantments.ANTIMAGIC.get());

        int enchantOffers = Math.max(0, totalOffers - 1);
        // The isEmpty guard ends the loop early if the pool is smaller than enchantOffers, so
        // nextInt is never called with 0, which would throw.
        for (int i = 0; i < enchantOffers && !rare.isEmpty(); i++) {
            int idx = rnd.nextInt(rare.size());
            Enchantment ench = rare.remove(idx); // remove to avoid duplicates
            ItemStack book = EnchantedBookItem.func_92111_a(new EnchantmentData(ench, ench.func_77325_b()));
            trader.func_213706_dY().add(makeOffer(book, rnd));
        }
    }

    /**
     * Prices each offer in two random cost stacks; each offer starts at 0 uses, and those use
     * counts are what onServerTick sums to decide the lock.
     */
    private static MerchantOffer makeOffer(ItemStack result, Random rnd) {
        ItemStack costA = randomCost(rnd);
        ItemStack costB = randomCost(rnd);
        int tries = 0;
        // tries++ < 5 allows at most 5 rerolls; if all of them still match costA's item, the offer
        // keeps two stacks of the same item.
        while (costB.func_77973_b() == costA.func_77973_b() && tries++ < 5) {
            costB = randomCost(rnd);
        }
        // Tome offers cost 50% more in both stacks.
        if (isRetrainTome(result)) {
            increaseCost(costA, 0.5f);
            increaseCost(costB, 0.5f);
        }
        return new MerchantOffer(costA, costB, result, 0, 12, 1, 0.05F);
    }

    private static MerchantOffer makeOffer(Item result, Random rnd) {
        return makeOffer(new ItemStack(result), rnd);
    }

    /**
     * Null and empty stacks never count as the tome.
     */
    private static boolean isRetrainTome(ItemStack result) {
        if (result == null) return false;
        if (result.func_190926_b()) return false;
        return result.func_77973_b() == ModItems.getRetrainTomeItem();
    }

    /**
     * Scales the count by (1 + multiplier), rounds, keeps it at least 1 and caps it at the stack's
     * maximum size; e.g. 30 with 0.5 becomes round(45.0) = 45.
     */
    private static void increaseCost(ItemStack stack, float multiplier) {
        if (stack == null) return;
        if (stack.func_190926_b()) return;
        int newSize = Math.min(stack.func_77976_d(),
                Math.max(1, Math.round(stack.func_190916_E() * (1.0f + multiplier))));
        stack.func_190920_e(newSize);
    }

    private static ItemStack randomCost(Random rnd) {
        // Each of the five item kinds has an equal 1-in-5 chance; roll 4 falls to default, and
        // each kind draws its count between its own two bounds.
        int roll = rnd.nextInt(5);
        switch (roll) {
            case 0: return new ItemStack(Items.field_196128_bn, MathHelper.func_76136_a(rnd, 26, 40));
            case 1: return new ItemStack(Items.field_151045_i, MathHelper.func_76136_a(rnd, 6, 18));
            case 2: return new ItemStack(Items.field_151043_k, MathHelper.func_76136_a(rnd, 16, 30));
            case 3: return new ItemStack(Items.field_221698_bk, MathHelper.func_76136_a(rnd, 7, 12));
            default: return new ItemStack(Items.field_151166_bC, MathHelper.func_76136_a(rnd, 24, 32));
        }
    }

    /**
     * Only the END phase advances scanTick, and the post-increment makes the scan run on ticks 0,
     * 20, 40 and so on.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // run periodically
        if (scanTick++ % 20 != 0) return; // every second
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        if (TRACKED_TRADERS.isEmpty()) return; // nothing to check

        // The explicit iterator is needed because missing UUIDs are removed during the loop;
        // removing from the set directly would throw ConcurrentModificationException.
        Iterator<UUID> it = TRACKED_TRADERS.iterator();
        while (it.hasNext()) {
            UUID id = it.next();
            WanderingTraderEntity trader = findTraderById(server, id);
            // A trader not found in any world loses its UUID here; onTraderSpawn adds it back if
            // it joins a world again.
            if (trader == null) {
                // remove untracked UUID
                it.remove();
                continue;
            }
            CompoundNBT td = trader.getPersistentData();
            if (!td.func_74767_n("mmorpg_trader")) continue;
            // Locked traders are skipped, so once set the lock is never undone by this handler.
            if (td.func_74767_n("mmorpg_trader_locked")) continue;

            // Count total uses across offers
            int tradesPrev = td.func_74762_e("mmorpg_trades");
            // Uses are summed across all offers, so e.g. 3 uses of one book plus 2 of the tome
            // lock the trader; several trades may land between two scans, e.g. the total jumping
            // from 3 to 6.
            int tradesNow = 0;
            for (MerchantOffer o : trader.func_213706_dY()) {
                tradesNow += o.func_222213_g();
            }
            // Storing the total lets the next scan compare against it as tradesPrev.
            td.func_74768_a("mmorpg_trades", tradesNow);

            if (tradesNow >= 5) {
                td.func_74757_a("mmorpg_trader_locked", true);
                // if previously not locked and now locked (transition), close any open merchant GUI for players
                if (tradesPrev < 5) {
                    closeMerchantForPlayers(server, trader.func_110124_au());
                }
            }
        }
    }

    /**
     * Looks the UUID up in every server world in turn and returns the first match that is a
     * wandering trader, or null if none is.
     */
    private static WanderingTraderEntity findTraderById(MinecraftServer server, UUID id) {
        // We don't store which ServerWorld contains the trader; search all ServerWorlds.
        for (ServerWorld sw : server.func_212370_w()) {
            Entity e = sw.func_217461_a(id);
            if (e instanceof WanderingTraderEntity) return (WanderingTraderEntity) e;
        }
        return null;
    }

    /**
     * Cancelling the event stops the interaction with a locked trader and sends the player the
     * locked message; traders without the flag are left alone.
     */
    @SubscribeEvent
    public void onPlayerInteract(PlayerInteractEvent.EntityInteract e) {
        if (e.getWorld().field_72995_K) return;
        if (!(e.getTarget() instanceof WanderingTraderEntity)) return;
        WanderingTraderEntity trader = (WanderingTraderEntity) e.getTarget();
        CompoundNBT td = trader.getPersistentData();
        if (!td.func_74767_n("mmorpg_trader")) return;
        if (td.func_74767_n("mmorpg_trader_locked")) {
            e.setCanceled(true);
            e.getPlayer().func_146105_b(Lang.text("message.mmorpg.trader.locked"), false);
        }
    }

    /**
     * Checks every online player; matching depends on getOpenMerchant, so if no merchant field was
     * resolved no screen is closed.
     */
    private static void closeMerchantForPlayers(MinecraftServer server, UUID traderId) {
        // iterate players and if they have an open MerchantContainer with this merchant, close it
        for (ServerPlayerEntity player : server.func_184103_al().func_181057_v()) {
            if (player.field_71070_bA instanceof MerchantContainer) {
                MerchantContainer mc = (MerchantContainer) player.field_71070_bA;
                IMerchant merchant = getOpenMerchant(mc);
                if (merchant instanceof Entity) {
                    Entity mEntity = (Entity) merchant;
                    if (mEntity.func_110124_au().equals(traderId)) {
                        // Drop any items currently placed in the merchant's trade slots so they are not lost when the container closes.
                        // MerchantContainer has two input slots (0,1) and one output slot (2).
                        for (int slot = 0; slot <= 1; slot++) {
                            ItemStack s = mc.func_75139_a(slot).func_75211_c();
                            if (!s.func_190926_b()) {
                                // clear slot and give to player inventory or drop
                                mc.func_75139_a(slot).func_75215_d(ItemStack.field_190927_a);
                                player.field_71071_by.func_191975_a(player.field_70170_p, s);
                            }
                        }
                        // ensure updated
                        player.field_71071_by.func_70296_d();
                        player.func_71053_j();
                    }
                }
            }
        }
    }

    /**
     * Returns null when the field was not resolved, its value is not an IMerchant, or access
     * fails; callers treat null as no matching trader.
     */
    private static IMerchant getOpenMerchant(MerchantContainer mc) {
        if (MERCHANT_FIELD == null) return null;
        try {
            Object merchant = MERCHANT_FIELD.get(mc);
            if (!(merchant instanceof IMerchant)) return null;
            return (IMerchant) merchant;
        } catch (IllegalAccessException ignored) {
            return null;
        }
    }

    /**
     * Runs once while the class initializes MERCHANT_FIELD; it takes the first field
     * getDeclaredFields reports whose type is IMerchant or a subtype, makes it accessible, and
     * returns null if there is none.
     */
    private static Field resolveMerchantField() {
        Field[] fields = MerchantContainer.class.getDeclaredFields();
        for (Field candidate : fields) {
            if (IMerchant.class.isAssignableFrom(candidate.getType())) {
                candidate.setAccessible(true);
                return candidate;
            }
        }
        return null;
    }
}
