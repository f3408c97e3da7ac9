// Stand-in for Minecraft 1.16.5 (not the real game): the wandering trader (offers, customer, despawn delay).
package net.minecraft.entity.merchant.villager;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.merchant.IMerchant;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.container.MerchantContainer;
import net.minecraft.item.MerchantOffer;
import net.minecraft.item.MerchantOffers;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.world.World;

public class WanderingTraderEntity extends MobEntity implements IMerchant {
    private MerchantOffers offers;
    private PlayerEntity customer;
    private int despawnDelay;

    public WanderingTraderEntity(EntityType<? extends WanderingTraderEntity> type, World world) {
        super(type, world);
    }

    @Override
    protected boolean retaliatesStandIn() { return false; }

    @Override
    public void func_70932_a_(PlayerEntity player) { this.customer = player; }

    @Override
    public PlayerEntity func_70931_l_() { return customer; }

    public boolean func_213716_dX() { return customer != null; } // hasCustomer

    /** getOffers: made on first use (the stand-in trader starts with none; mods fill it). */
    @Override
    public MerchantOffers func_213706_dY() {
        if (offers == null) offers = new MerchantOffers();
        return offers;
    }

    /** onTrade: counts a use of the offer. */
    @Override
    public void func_213704_a(MerchantOffer offer) {
        offer.increaseUses();
    }

    @Override
    public World func_190670_t_() { return field_70170_p; }

    /** Stand-in (processInteract): a right click opens the trading screen for that player. */
    public ActionResultType interactStandIn(PlayerEntity player, Hand hand) {
        if (!func_70089_S() || func_213716_dX() || func_213706_dY().isEmpty()) return ActionResultType.PASS;
        if (!field_70170_p.field_72995_K) {
            func_70932_a_(player);
            player.openContainerStandIn(new MerchantContainer(player.nextWindowIdStandIn(), player.field_71071_by, this));
        }
        return ActionResultType.SUCCESS;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (customer != null && (customer.field_71070_bA == null || !(customer.field_71070_bA instanceof MerchantContainer)
                || !customer.func_70089_S())) {
            customer = null;
        }
        if (despawnDelay > 0 && customer == null && --despawnDelay == 0) func_70106_y();
    }

    @Override
    protected void func_213281_b(CompoundNBT nbt) {
        super.func_213281_b(nbt);
        nbt.func_74768_a("DespawnDelay", despawnDelay);
        if (offers != null && !offers.isEmpty()) nbt.func_218657_a("Offers", offers.write());
    }

    @Override
    protected void func_70037_a(CompoundNBT nbt) {
        super.func_70037_a(nbt);
        this.despawnDelay = nbt.func_74762_e("DespawnDelay");
        if (nbt.func_150297_b("Offers", 10)) this.offers = new MerchantOffers(nbt.func_74775_l("Offers"));
    }
}
