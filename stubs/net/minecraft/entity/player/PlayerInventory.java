// Stand-in for Minecraft 1.16.5 (not the real game): a player's inventory: 36 main slots (0-8 hotbar), 4 armor, 1 offhand.
package net.minecraft.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.inventory.IInventory;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;

public class PlayerInventory implements IInventory {
    public final NonNullList<ItemStack> field_70462_a = NonNullList.func_191197_a(36, ItemStack.field_190927_a); // mainInventory
    public final NonNullList<ItemStack> field_70460_b = NonNullList.func_191197_a(4, ItemStack.field_190927_a);  // armorInventory
    public final NonNullList<ItemStack> field_184439_c = NonNullList.func_191197_a(1, ItemStack.field_190927_a); // offHandInventory
    private final List<NonNullList<ItemStack>> allInventories = Arrays.asList(field_70462_a, field_70460_b, field_184439_c);
    public int field_70461_c;           // currentItem
    public final PlayerEntity field_70458_d; // player
    private int timesChanged;

    public PlayerInventory(PlayerEntity player) {
        this.field_70458_d = player;
    }

    /** getCurrentItem */
    public ItemStack func_70448_g() {
        return func_184435_e(field_70461_c) ? field_70462_a.get(field_70461_c) : ItemStack.field_190927_a;
    }

    /** isHotbar */
    public static boolean func_184435_e(int index) { return index >= 0 && index < 9; }

    private static boolean stackEqualExact(ItemStack a, ItemStack b) {
        return a.func_77973_b() == b.func_77973_b() && ItemStack.func_77970_a(a, b);
    }

    private boolean canMergeStacks(ItemStack into, ItemStack from) {
        return !into.func_190926_b() && stackEqualExact(into, from) && into.isStackable()
                && into.func_190916_E() < into.func_77976_d() && into.func_190916_E() < func_70297_j_();
    }

    /** getFirstEmptyStack */
    public int func_70447_i() {
        for (int i = 0; i < field_70462_a.size(); ++i) {
            if (field_70462_a.get(i).func_190926_b()) return i;
        }
        return -1;
    }

    /** getSlotFor(stack) */
    public int func_184429_b(ItemStack stack) {
        for (int i = 0; i < field_70462_a.size(); ++i) {
            if (!field_70462_a.get(i).func_190926_b() && stackEqualExact(stack, field_70462_a.get(i))) return i;
        }
        return -1;
    }

    /** storeItemStack: a slot that can take more of this stack (held item, offhand, then main), or -1 */
    public int func_70432_d(ItemStack stack) {
        if (canMergeStacks(func_70301_a(field_70461_c), stack)) return field_70461_c;
        if (canMergeStacks(func_70301_a(40), stack)) return 40;
        for (int i = 0; i < field_70462_a.size(); ++i) {
            if (canMergeStacks(field_70462_a.get(i), stack)) return i;
        }
        return -1;
    }

    private int storePartialItemStack(ItemStack stack) {
        int slot = func_70432_d(stack);
        if (slot == -1) slot = func_70447_i();
        return slot == -1 ? stack.func_190916_E() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int count = stack.func_190916_E();
        ItemStack existing = func_70301_a(slot);
        if (existing.func_190926_b()) {
            existing = stack.func_77946_l();
            existing.func_190920_e(0);
            func_70299_a(slot, existing);
        }
        int room = Math.min(count, stack.func_77976_d() - existing.func_190916_E());
        room = Math.min(room, func_70297_j_() - existing.func_190916_E());
        if (room <= 0) return count;
        existing.func_190917_f(room);
        return count - room;
    }

    /** addItemStackToInventory: merges into matching stacks, then empty slots; shrinks the given stack by what fit. */
    public boolean func_70441_a(ItemStack stack) {
        return func_191971_c(-1, stack);
    }

    /** add(slot, stack): slot -1 means anywhere. */
    public boolean func_191971_c(int slot, ItemStack stack) {
        if (stack.func_190926_b()) return false;
        if (stack.isDamaged()) {
            if (slot == -1) slot = func_70447_i();
            if (slot >= 0) {
                field_70462_a.set(slot, stack.func_77946_l());
                stack.func_190920_e(0);
                func_70296_d();
                return true;
            }
            if (field_70458_d.field_71075_bZ.field_75098_d) {
                stack.func_190920_e(0);
                return true;
            }
            return false;
        }
        int before;
        do {
            before = stack.func_190916_E();
            if (slot == -1) stack.func_190920_e(storePartialItemStack(stack));
            else stack.func_190920_e(addResource(slot, stack));
        } while (!stack.func_190926_b() && stack.func_190916_E() < before);
        if (stack.func_190916_E() == before && field_70458_d.field_71075_bZ.field_75098_d) {
            stack.func_190920_e(0);
            return true;
        }
        func_70296_d();
        return stack.func_190916_E() < before;
    }

    /** placeItemBackInInventory: what does not fit is dropped at the player. */
    public void func_191975_a(World world, ItemStack stack) {
        if (world.field_72995_K) return;
        while (!stack.func_190926_b()) {
            int slot = func_70432_d(stack);
            if (slot == -1) slot = func_70447_i();
            if (slot == -1) {
                field_70458_d.func_71019_a(stack, false);
                break;
            }
            int room = stack.func_77976_d() - func_70301_a(slot).func_190916_E();
            ItemStack part = stack.func_77946_l();
            int n = Math.min(room, stack.func_190916_E());
            part.func_190920_e(n);
            stack.func_190918_g(n);
            if (func_191971_c(slot, part)) {
                // merged
            } else {
                stack.func_190917_f(part.func_190916_E());
                field_70458_d.func_71019_a(stack, false);
                break;
            }
        }
    }

    private NonNullList<ItemStack> listFor(int index) {
        int i = index;
        for (NonNullList<ItemStack> list : allInventories) {
            if (i < list.size()) return list;
            i -= list.size();
        }
        return null;
    }

    private int offsetIn(int index) {
        int i = index;
        for (NonNullList<ItemStack> list : allInventories) {
            if (i < list.size()) return i;
            i -= list.size();
        }
        return -1;
    }

    @Override
    public int func_70302_i_() { return field_70462_a.size() + field_70460_b.size() + field_184439_c.size(); }

    /** getStackInSlot: 0-35 main, 36-39 armor (feet..head), 40 offhand. */
    @Override
    public ItemStack func_70301_a(int index) {
        NonNullList<ItemStack> list = listFor(index);
        return list == null ? ItemStack.field_190927_a : list.get(offsetIn(index));
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        NonNullList<ItemStack> list = listFor(index);
        if (list != null) list.set(offsetIn(index), stack == null ? ItemStack.field_190927_a : stack);
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        NonNullList<ItemStack> list = listFor(index);
        if (list == null) return ItemStack.field_190927_a;
        int i = offsetIn(index);
        ItemStack stack = list.get(i);
        if (stack.func_190926_b() || count <= 0) return ItemStack.field_190927_a;
        ItemStack taken = stack.func_77946_l();
        int n = Math.min(count, stack.func_190916_E());
        taken.func_190920_e(n);
        stack.func_190918_g(n);
        if (stack.func_190926_b()) list.set(i, ItemStack.field_190927_a);
        func_70296_d();
        return taken;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        NonNullList<ItemStack> list = listFor(index);
        if (list == null) return ItemStack.field_190927_a;
        int i = offsetIn(index);
        ItemStack stack = list.get(i);
        if (stack.func_190926_b()) return ItemStack.field_190927_a;
        list.set(i, ItemStack.field_190927_a);
        return stack;
    }

    @Override
    public boolean func_191420_l() {
        for (NonNullList<ItemStack> list : allInventories) {
            for (ItemStack s : list) if (!s.func_190926_b()) return false;
        }
        return true;
    }

    /** count of an item */
    @Override
    public int func_213901_a(Item item) {
        int total = 0;
        for (int i = 0; i < func_70302_i_(); ++i) {
            ItemStack s = func_70301_a(i);
            if (s.func_77973_b() == item) total += s.func_190916_E();
        }
        return total;
    }

    /** dropAllItems (death): every stack is dropped around the player. */
    public void func_70436_m() {
        for (NonNullList<ItemStack> list : allInventories) {
            for (int i = 0; i < list.size(); ++i) {
                ItemStack stack = list.get(i);
                if (!stack.func_190926_b()) {
                    field_70458_d.dropItemStandIn(stack, true, false);
                    list.set(i, ItemStack.field_190927_a);
                }
            }
        }
    }

    @Override
    public void func_70296_d() { ++timesChanged; }

    @Override
    public void func_174888_l() {
        for (NonNullList<ItemStack> list : allInventories) list.clear();
    }

    @Override
    public boolean func_70300_a(PlayerEntity player) {
        return field_70458_d.func_70089_S() && player.func_70068_e(field_70458_d) <= 64.0D;
    }

    /** write: slots as {Slot:b, id, Count, tag}; armor at 100-103, offhand at 150. */
    public ListNBT func_70442_a(ListNBT list) {
        for (int i = 0; i < field_70462_a.size(); ++i) addSlot(list, i, field_70462_a.get(i));
        for (int i = 0; i < field_70460_b.size(); ++i) addSlot(list, i + 100, field_70460_b.get(i));
        for (int i = 0; i < field_184439_c.size(); ++i) addSlot(list, i + 150, field_184439_c.get(i));
        return list;
    }

    private static void addSlot(ListNBT list, int slot, ItemStack stack) {
        if (stack.func_190926_b()) return;
        CompoundNBT nbt = new CompoundNBT();
        nbt.func_74768_a("Slot", slot);
        stack.write(nbt);
        list.add(nbt);
    }

    /** read */
    public void func_70443_b(ListNBT list) {
        func_174888_l();
        for (int i = 0; i < list.size(); ++i) {
            CompoundNBT nbt = list.func_150305_b(i);
            int slot = nbt.func_74762_e("Slot") & 255;
            ItemStack stack = ItemStack.read(nbt);
            if (stack.func_190926_b()) continue;
            if (slot < field_70462_a.size()) field_70462_a.set(slot, stack);
            else if (slot >= 100 && slot < field_70460_b.size() + 100) field_70460_b.set(slot - 100, stack);
            else if (slot >= 150 && slot < field_184439_c.size() + 150) field_184439_c.set(slot - 150, stack);
        }
    }
}
