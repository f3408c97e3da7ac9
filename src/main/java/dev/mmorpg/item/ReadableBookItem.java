/*
 * Defines an item that, when used on the server, sends the player a book through the network
 * handler, with a fixed title and pages taken from a supplier. Pages are fetched on each use
 * rather than at construction, so their content can change between reads.
 */
package dev.mmorpg.item;

import dev.mmorpg.net.NetworkHandler;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.world.World;

public class ReadableBookItem extends Item {
    private final String title;
    private final Supplier<List<String>> pagesSupplier;
    private final String[] tooltipKeys;

    public ReadableBookItem(Item.Properties properties, String title, Supplier<List<String>> pagesSupplier, String... tooltipKeys) {
        super(properties);
        this.title = title;
        this.pagesSupplier = pagesSupplier;
        // A null varargs array becomes an empty one, so getTooltipKeys never returns null.
        this.tooltipKeys = tooltipKeys == null ? new String[0] : tooltipKeys;
    }

    /**
     * Returns the internal array itself, so a caller that modifies it changes this item's keys.
     */
    public String[] getTooltipKeys() {
        return tooltipKeys;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);
        // The book is sent only on the server side and only to a server player, and the client
        // side sends nothing.
        if (!world.field_72995_K && player instanceof ServerPlayerEntity) {
            NetworkHandler.openBook((ServerPlayerEntity) player, title, pagesSupplier.get());
        }
        // The held stack is returned unchanged on both sides, so using the book never consumes it.
        return ActionResult.func_233538_a_(stack, world.func_201670_d());
    }
}
