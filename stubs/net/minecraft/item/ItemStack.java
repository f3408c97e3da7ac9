// Stand-in for Minecraft 1.16.5 (not the real game): a stack of items with count, damage and NBT tag.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.block.BlockState;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.ActionResult;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundNBT tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        if (item != null && item.isDamageable()) {
            func_196085_b(func_77952_i());
        }
    }

    // ---- basics ----
    public boolean func_190926_b() {
        return this == field_190927_a || item == null || item == Items.field_190931_a || count <= 0;
    }

    public Item func_77973_b() {
        return func_190926_b() ? Items.field_190931_a : item;
    }

    public int func_190916_E() {
        return func_190926_b() ? 0 : count;
    }

    public void func_190920_e(int count) {
        this.count = count;
    }

    public void func_190917_f(int amount) {
        func_190920_e(this.count + amount);
    }

    public void func_190918_g(int amount) {
        func_190917_f(-amount);
    }

    public int func_77976_d() {
        return func_77973_b().getItemStackLimit();
    }

    public boolean isStackable() {
        return func_77976_d() > 1 && (!func_77984_f() || !isDamaged());
    }

    public ItemStack func_77946_l() {
        if (func_190926_b()) {
            return field_190927_a;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.func_74737_b();
        return copy;
    }

    // ---- tag ----
    public boolean func_77942_o() {
        return !func_190926_b() && tag != null && !tag.func_150296_c().isEmpty();
    }

    public CompoundNBT func_77978_p() {
        return tag;
    }

    public CompoundNBT func_196082_o() {
        if (tag == null) {
            tag = new CompoundNBT();
        }
        return tag;
    }

    // ---- damage ----
    public boolean func_77984_f() {
        if (func_190926_b() || !item.isDamageable()) {
            return false;
        }
        return tag == null || !tag.func_74767_n("Unbreakable");
    }

    public boolean isDamaged() {
        return func_77984_f() && func_77952_i() > 0;
    }

    public int func_77952_i() {
        return tag == null ? 0 : tag.func_74762_e("Damage");
    }

    public void func_196085_b(int damage) {
        func_196082_o().func_74768_a("Damage", Math.max(0, damage));
    }

    public int func_77958_k() {
        return func_77973_b().getMaxDamage();
    }

    /** attemptDamageItem: applies Unbreaking; true when the item broke. */
    public boolean attemptDamageItem(int amount, Random random) {
        if (!func_77984_f()) {
            return false;
        }
        if (amount > 0) {
            int unbreaking = EnchantmentHelper.func_77506_a(Enchantments.field_185307_s, this);
            int kept = 0;
            for (int i = 0; unbreaking > 0 && i < amount; i++) {
                boolean armor = item instanceof ArmorItem;
                if (armor ? random.nextFloat() < 0.6F : random.nextInt(unbreaking + 1) > 0) {
                    kept++;
                }
            }
            amount -= kept;
            if (amount <= 0) {
                return false;
            }
        }
        int damage = func_77952_i() + amount;
        func_196085_b(damage);
        return damage >= func_77958_k();
    }

    /** damageItem: damages the stack; when it breaks, calls onBroken and removes one item. */
    public <T extends LivingEntity> void func_222118_a(int amount, T entity, Consumer<T> onBroken) {
        if (func_190926_b() || !func_77984_f()) {
            return;
        }
        if (entity instanceof PlayerEntity && ((PlayerEntity) entity).field_71075_bZ.field_75098_d) {
            return;
        }
        Random random = entity == null ? new Random() : entity.func_70681_au();
        if (attemptDamageItem(amount, random)) {
            if (onBroken != null) {
                onBroken.accept(entity);
            }
            func_190918_g(1);
            func_196085_b(0);
        }
    }

    // ---- enchantments ----
    public ListNBT func_77986_q() {
        return tag != null ? tag.func_150295_c("Enchantments", 10) : new ListNBT();
    }

    public boolean isEnchanted() {
        return tag != null && tag.func_150297_b("Enchantments", 9) && !tag.func_150295_c("Enchantments", 10).isEmpty();
    }

    public void func_77966_a(Enchantment enchantment, int level) {
        CompoundNBT root = func_196082_o();
        if (!root.func_150297_b("Enchantments", 9)) {
            root.func_218657_a("Enchantments", new ListNBT());
        }
        ListNBT list = root.func_150295_c("Enchantments", 10);
        CompoundNBT entry = new CompoundNBT();
        ResourceLocation id = enchantment.getRegistryName();
        entry.func_74778_a("id", String.valueOf(id));
        entry.func_74768_a("lvl", level);
        list.add(entry);
    }

    public float getDestroySpeed(BlockState state) {
        return func_77973_b().getDestroySpeed(this, state);
    }

    /** getAttributeModifiers: the item's modifiers for the slot after ItemAttributeModifierEvent. */
    public Map<Attribute, List<AttributeModifier>> getAttributeModifiers(EquipmentSlotType slot) {
        Map<Attribute, List<AttributeModifier>> base = func_190926_b()
                ? new LinkedHashMap<Attribute, List<AttributeModifier>>()
                : func_77973_b().getAttributeModifiers(slot, this);
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, base);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    /** getRarity: the item's rarity, raised one step when enchanted. */
    public Rarity getRarity() {
        Rarity base = func_77973_b().getRarity();
        if (!isEnchanted()) {
            return base;
        }
        return base == Rarity.COMMON || base == Rarity.UNCOMMON ? Rarity.RARE : base == Rarity.RARE ? Rarity.EPIC : base;
    }

    // ---- names and tooltip ----
    public boolean hasDisplayName() {
        CompoundNBT display = tag == null ? null : tag.func_74775_l("display");
        return display != null && display.func_150297_b("Name", 8);
    }

    public ITextComponent func_200301_q() {
        if (hasDisplayName()) {
            ITextComponent custom = textFromJson(tag.func_74775_l("display").func_74779_i("Name"));
            if (custom != null) {
                return custom;
            }
        }
        return func_77973_b().getDisplayName(this);
    }

    private static ITextComponent textFromJson(String json) {
        try {
            JsonElement element = new JsonParser().parse(json);
            if (element.isJsonPrimitive()) {
                return new StringTextComponent(element.getAsString());
            }
            JsonObject object = element.getAsJsonObject();
            if (object.has("translate")) {
                return new TranslationTextComponent(object.get("translate").getAsString());
            }
            if (object.has("text")) {
                return new StringTextComponent(object.get("text").getAsString());
            }
        } catch (RuntimeException ignored) {
            // fall back to the item name
        }
        return null;
    }

    /** getTooltip: name, the item's own lines, enchantments; then posts ItemTooltipEvent. */
    public List<ITextComponent> func_82840_a(PlayerEntity player, ITooltipFlag flag) {
        List<ITextComponent> lines = new ArrayList<>();
        lines.add(func_200301_q().func_230532_e_().func_240699_a_(getRarity().color));
        func_77973_b().func_77624_a(this, player == null ? null : player.field_70170_p, lines, flag);
        if (!(item instanceof EnchantedBookItem)) {
            for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.func_82781_a(this).entrySet()) {
                lines.add(e.getKey().func_200305_d(e.getValue()));
            }
        }
        if (flag != null && flag.func_194127_a() && isDamaged()) {
            lines.add(new TranslationTextComponent("item.durability", func_77958_k() - func_77952_i(), func_77958_k()));
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    // ---- use ----
    public ActionResult<ItemStack> func_77957_a(World world, PlayerEntity player, Hand hand) {
        return func_77973_b().func_77659_a(world, player, hand);
    }

    public ActionResultType func_196084_a(ItemUseContext context) {
        return func_77973_b().func_195939_a(context);
    }

    // ---- comparison ----
    public boolean func_77969_a(ItemStack other) {
        return !other.func_190926_b() && func_77973_b() == other.func_77973_b();
    }

    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) {
            return true;
        }
        if (a.func_190926_b() || b.func_190926_b()) {
            return false;
        }
        CompoundNBT ta = a.tag == null || a.tag.func_150296_c().isEmpty() ? null : a.tag;
        CompoundNBT tb = b.tag == null || b.tag.func_150296_c().isEmpty() ? null : b.tag;
        return ta == null ? tb == null : ta.equals(tb);
    }

    public static boolean func_77989_b(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) {
            return true;
        }
        return !a.func_190926_b() && !b.func_190926_b() && a.func_190916_E() == b.func_190916_E()
                && a.func_77973_b() == b.func_77973_b() && func_77970_a(a, b);
    }

    // ---- NBT ----
    public CompoundNBT write(CompoundNBT nbt) {
        ResourceLocation id = func_77973_b().getRegistryName();
        nbt.func_74778_a("id", id == null ? "minecraft:air" : id.toString());
        nbt.func_74768_a("Count", func_190916_E());
        if (tag != null) {
            nbt.func_218657_a("tag", tag.func_74737_b());
        }
        return nbt;
    }

    public static ItemStack read(CompoundNBT nbt) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(nbt.func_74779_i("id")));
        if (item == null || item == Items.field_190931_a) {
            return field_190927_a;
        }
        ItemStack stack = new ItemStack(item, nbt.func_74762_e("Count"));
        if (nbt.func_150297_b("tag", 10)) {
            stack.tag = nbt.func_74775_l("tag").func_74737_b();
        }
        return stack;
    }

    @Override
    public String toString() {
        return func_190916_E() + " " + func_77973_b();
    }
}
