/*
 * Declares the mod's items in a deferred register under the "mmorpg" namespace, plus one creative
 * tab that all of them join. Each RegistryObject holds a supplier, so the item objects are built
 * only when the register is processed, not when this class loads. The two getters look items up by
 * ID in the global item registry instead of going through the RegistryObject fields.
 */
package dev.mmorpg.item;

import dev.mmorpg.block.ChaosEggBlockItem;

import net.minecraft.item.Item;
import net.minecraft.item.ItemGroup;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModItems {
    /**
     * Entries added here are queued, and each supplier runs only when this register is processed.
     */
    public static final DeferredRegister<Item> REGISTER = DeferredRegister.create(ForgeRegistries.ITEMS, "mmorpg");

    /**
     * The tab is created when the class loads, before any item exists; its icon method reads
     * SOUL_SCEPTRE only when it is called, so declaring that field further down is not a problem.
     */
    public static final ItemGroup MMORPG_TAB = new ItemGroup("mmorpg") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(SOUL_SCEPTRE.get());
        }
    };

    /**
     * Each item gets the same tab and a per-item number: 1 here and for most entries, 16 for the
     * bottle and 64 for the egg.
     */
    public static final RegistryObject<Item> RETRAIN_TOME = REGISTER.register("retrain_tome",
            () -> new RetrainTomeItem(new Item.Properties().func_200916_a(MMORPG_TAB).func_200917_a(1)));

    public static final RegistryObject<Item> TUTORIAL_BOOK = REGISTER.register("tutorial_book",
            () -> new TutorialBookItem(new Item.Properties().func_200916_a(MMORPG_TAB).func_200917_a(1)));

    public static final RegistryObject<Item> DRUID_BOND_THREAD = REGISTER.register("druid_bond_thread",
            () -> new DruidBondThreadItem(new Item.Properties().func_200916_a(MMORPG_TAB).func_200917_a(1)));

    public static final RegistryObject<Item> RESET_CORE = REGISTER.register("reset_core",
            () -> new ResetCoreItem(new Item.Properties().func_200916_a(MMORPG_TAB).func_200917_a(1)));

    public static final RegistryObject<Item> ENHANCED_EXPERIENCE_BOTTLE = REGISTER.register("enhanced_experience_bottle",
            () -> new EnhancedExperienceBottleItem(new Item.Properties().func_200916_a(MMORPG_TAB).func_200917_a(16)));

    public static final RegistryObject<Item> CHAOS_EGG = REGISTER.register("chaos_egg",
            () -> new ChaosEggBlockItem(new Item.Properties().func_200916_a(MMORPG_TAB).func_200917_a(64)));

    public static final RegistryObject<Item> SOUL_TORMENTOR = REGISTER.register("soul_tormentor",
            () -> new SoulTormentorItem(new Item.Properties().func_200916_a(MMORPG_TAB).func_200917_a(1)));

    public static final RegistryObject<Item> SOUL_SCEPTRE = REGISTER.register("soul_sceptre",
            () -> new SoulSceptreItem(new Item.Properties().func_200916_a(MMORPG_TAB).func_200917_a(1)));

    /**
     * These IDs repeat the names passed to register above, so renaming one without the other makes
     * the getters miss.
     */
    private static final ResourceLocation RETRAIN_TOME_ID = new ResourceLocation("mmorpg", "retrain_tome");
    private static final ResourceLocation SOUL_SCEPTRE_ID = new ResourceLocation("mmorpg", "soul_sceptre");

    /**
     * The lookup happens at call time, so it returns whatever item is registered under that ID at
     * that moment.
     */
    public static Item getRetrainTomeItem() {
        return ForgeRegistries.ITEMS.getValue(RETRAIN_TOME_ID);
    }

    public static Item getSoulSceptreItem() {
        return ForgeRegistries.ITEMS.getValue(SOUL_SCEPTRE_ID);
    }
}
