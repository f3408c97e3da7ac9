// The example host (not part of the mod): loads the mod as Forge would on the stand-in game, starts the world,
// logs a player in and reads lines from standard input, printing everything the player is told.

package host;

import dev.mmorpg.MMORPGMod;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.MainWindow;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.merchant.villager.WanderingTraderEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.BlockItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.MerchantOffer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fml.StandInLoader;
import net.minecraftforge.fml.network.NetworkPump;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;
import standin.Actions;
import standin.ChatLog;

public final class ExampleHost {
    public final MinecraftServer server;
    public final Minecraft client = Minecraft.func_71410_x();
    public ServerPlayerEntity player;

    private ExampleHost(MinecraftServer server) {
        this.server = server;
    }

    /** Loads the mod, starts the server on the world folder (which registers the commands) and logs an op in. */
    public static ExampleHost start(File worldFolder, String playerName) {
        StandInLoader.loadMod(MMORPGMod.class);
        MinecraftServer server = new MinecraftServer(worldFolder);
        ExampleHost host = new ExampleHost(server);
        host.login(playerName, true);
        return host;
    }

    public ServerPlayerEntity login(String name, boolean op) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        server.func_184103_al().setOp(id, op);
        player = server.func_184103_al().login(name, id);
        client.attach(player);
        settle();
        return player;
    }

    /** Delivers what is in flight between client and server. */
    public void settle() {
        NetworkPump.drain();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            client.runTick();
            settle();
        }
    }

    public void stop() {
        client.detach();
        server.stop();
    }

    /** Runs one input line; false on quit. */
    public boolean run(String line) throws InterruptedException {
        if (line.isEmpty()) {
            return true;
        }
        if (line.startsWith("/")) {
            client.typeChat(line);
            settle();
            return true;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "quit":
                return false;
            case "tick":
                tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                break;
            case "key":
                if (w.length > 4) {
                    aim = new double[] {Double.parseDouble(w[3]), Double.parseDouble(w[4])};
                }
                holdKey(keyCode(w[1]), w.length > 2 ? Long.parseLong(w[2]) : 0L);
                break;
            case "screen":
                printScreen();
                break;
            case "click":
                click(Integer.parseInt(w[1]));
                break;
            case "scroll":
                scroll(Integer.parseInt(w[1]));
                break;
            case "window":
                client.resizeWindow(Integer.parseInt(w[1]), Integer.parseInt(w[2]), w.length > 3 ? Double.parseDouble(w[3]) : 2.0D);
                break;
            case "hud":
                client.renderFrame();
                print(client.drawnText());
                break;
            case "give":
                give(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                break;
            case "use":
                use();
                break;
            case "tooltip":
                for (ITextComponent l : tooltip()) {
                    System.out.println("  " + l.getString());
                }
                break;
            case "drop":
                System.out.println(player.dropHeldStandIn(false) ? "dropped" : "not dropped");
                settle();
                break;
            case "store":
                store(w[1]);
                break;
            case "trade":
                trade(w.length > 1 ? Integer.parseInt(w[1]) : 0);
                break;
            case "loot":
                System.out.println("loot: " + Actions.rollChestLoot(server.func_241755_D_(), new ResourceLocation(w[1])));
                break;
            case "craft":
                System.out.println("crafted: " + Actions.craft(player, new ResourceLocation(w[1])));
                settle();
                break;
            case "attack":
                attack(w[1]);
                break;
            case "interact":
                interact(w[1]);
                break;
            case "break":
                breakBlock(w[1]);
                break;
            case "die": // as the game's /kill: lethal damage through the damage path
                player.func_70097_a(DamageSource.field_76380_i, Float.MAX_VALUE);
                settle();
                break;
            case "respawn": // the client's Respawn button; the client follows the new player
                if (player.func_70089_S()) {
                    System.out.println("not dead");
                    break;
                }
                player = server.func_184103_al().func_232644_a_(player, false);
                tick(1);
                break;
            case "login":
                login(w[1], false);
                break;
            case "as":
                player = server.func_184103_al().func_152612_a(w[1]);
                client.attach(player);
                settle();
                break;
            default:
                System.out.println("unknown input: " + line);
        }
        return true;
    }

    /** Where the cursor moves (GUI coordinates) before the held key is released (`key K ms x y`), or null. */
    private double[] aim;

    /** Presses a key, holds it for ms while the game ticks in real time, draws a frame as the game does, moves the cursor
     *  (if aimed) and prints the frame drawn there, releases it. */
    public void holdKey(int key, long ms) throws InterruptedException {
        client.pressKey(key);
        settle();
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            tick(1);
        }
        client.renderFrame();
        if (aim != null) {
            client.moveMouse(aim[0], aim[1]);
            aim = null;
            client.renderFrame();
            print(client.drawnText());
        }
        client.releaseKey(key);
        settle();
    }

    public void click(int n) {
        List<Widget> buttons = buttons();
        if (n < 1 || n > buttons.size()) {
            System.out.println("no button " + n);
            return;
        }
        client.clickWidget(buttons.get(n - 1));
        settle();
    }

    /** Turns the mouse wheel n notches down (negative: up) with the cursor in the middle of the open screen. */
    public void scroll(int notches) {
        MainWindow window = client.func_228018_at_();
        client.moveMouse(window.func_198107_o() / 2.0D, window.func_198087_p() / 2.0D);
        for (int i = 0; i < Math.abs(notches); i++) {
            client.mouseScroll(notches > 0 ? -1.0D : 1.0D);
        }
    }

    public void give(String itemId, int count) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
        ItemStack stack = new ItemStack(item, count);
        player.field_71071_by.func_70441_a(stack.func_77946_l());
        int slot = player.field_71071_by.func_184429_b(stack);
        if (PlayerInventory.func_184435_e(slot)) {
            player.field_71071_by.field_70461_c = slot; // into the hand: the hotbar slot it went to is selected
        }
    }

    /** The buttons the open screen shows, in the order it draws them. */
    public List<Widget> buttons() {
        client.renderScreen();
        return client.field_71462_r == null ? new ArrayList<Widget>() : client.renderedWidgets();
    }

    /** Right-click with the held item; a block item is placed on the ground beside the player. */
    public void use() {
        if (Actions.rightClickItem(player, Hand.MAIN_HAND) == ActionResultType.PASS
                && player.func_184614_ca().func_77973_b() instanceof BlockItem) {
            Actions.rightClickBlock(player, Hand.MAIN_HAND, beside().func_177977_b(), Direction.UP);
        }
        settle();
    }

    /** The tooltip of the held item as the client builds it. */
    public List<ITextComponent> tooltip() {
        client.field_71439_g.standInSync();
        return client.field_71439_g.func_184614_ca().func_82840_a(client.field_71439_g,
                ITooltipFlag.TooltipFlags.NORMAL);
    }

    /** Places that container block beside the player, opens it, moves the held stack into it and closes it. */
    public void store(String blockId) {
        BlockPos at = placeBeside(blockId);
        ItemStack held = player.func_184614_ca();
        player.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
        Actions.rightClickBlock(player, Hand.MAIN_HAND, at, Direction.UP);
        if (player.field_71070_bA != player.field_71069_bz) {
            for (int i = 0; !held.func_190926_b(); i++) {
                if (player.field_71070_bA.func_75139_a(i).func_75211_c().func_190926_b()) {
                    player.field_71070_bA.func_75139_a(i).func_75215_d(held);
                    break;
                }
            }
            Actions.closeContainer(player);
        } else {
            player.func_184611_a(Hand.MAIN_HAND, held);
        }
        settle();
        System.out.println("in the container: " + contents(at) + "; held: " + player.func_184614_ca());
    }

    private List<String> contents(BlockPos at) {
        TileEntity te = player.field_70170_p.func_175625_s(at);
        IInventory inv = te instanceof IInventory
                ? (IInventory) te : player.func_71005_bN();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            if (!inv.func_70301_a(i).func_190926_b()) {
                out.add(inv.func_70301_a(i).toString());
            }
        }
        return out;
    }

    /** Prints the nearest wandering trader's offers; with n > 0 the player buys offer n once, paying from the inventory. */
    public void trade(int n) {
        List<WanderingTraderEntity> traders = player.field_70170_p.func_217357_a(
                WanderingTraderEntity.class, player.func_174813_aQ().func_186662_g(16.0D));
        if (traders.isEmpty()) {
            System.out.println("no trader near");
            return;
        }
        if (n > 0) {
            System.out.println("bought: " + Actions.trade(player, traders.get(0), n - 1));
            settle();
            return;
        }
        int i = 0;
        for (MerchantOffer offer : traders.get(0).func_213706_dY()) {
            System.out.println("  [" + ++i + "] " + offer);
        }
    }

    /** Spawns that mob beside the player and hits it with the held item. */
    public LivingEntity attack(String entityId) {
        LivingEntity mob = spawnBeside(entityId);
        player.func_71059_n(mob);
        settle();
        System.out.println(entityId + " health " + mob.func_110143_aJ() + "/" + mob.func_110138_aP());
        return mob;
    }

    /** Spawns that mob beside the player, who right-clicks it with the held item. */
    public LivingEntity interact(String entityId) {
        LivingEntity mob = spawnBeside(entityId);
        System.out.println(entityId + " " + player.func_190775_a(mob, Hand.MAIN_HAND));
        settle();
        return mob;
    }

    /** Puts that block beside the player, as the world had it, and the player breaks it. */
    public void breakBlock(String blockId) {
        BlockPos at = placeBeside(blockId);
        Actions.breakBlock(player, at);
        settle();
    }

    private BlockPos beside() {
        return player.func_233580_cy_().func_177982_a(2, 0, 0);
    }

    /** Puts that block beside the player, as the world had it. */
    private BlockPos placeBeside(String blockId) {
        BlockPos at = beside();
        player.field_70170_p.func_175656_a(at, ForgeRegistries.BLOCKS.getValue(new ResourceLocation(blockId)).func_176223_P());
        return at;
    }

    /** Spawns that mob on the block beside the player. */
    private LivingEntity spawnBeside(String entityId) {
        EntityType<?> type = ForgeRegistries.ENTITIES.getValue(new ResourceLocation(entityId));
        LivingEntity mob = (LivingEntity) type.func_200721_a(player.field_70170_p);
        BlockPos at = beside();
        mob.func_70107_b(at.func_177958_n() + 0.5D, at.func_177956_o(), at.func_177952_p() + 0.5D);
        player.field_70170_p.func_217376_c(mob);
        return mob;
    }

    private void printScreen() {
        Screen screen = client.field_71462_r;
        if (screen == null) {
            System.out.println("no screen open");
            return;
        }
        List<Widget> buttons = buttons();
        System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.func_231171_q_().getString() + "\"");
        print(client.drawnText());
        if (!client.drawnItems().isEmpty()) {
            StringBuilder items = new StringBuilder("  items:");
            for (ItemStack stack : client.drawnItems()) {
                items.append(' ').append(stack.func_200301_q().getString()).append(';');
            }
            System.out.println(items);
        }
        for (int i = 0; i < buttons.size(); i++) {
            Widget button = buttons.get(i);
            System.out.println("  [" + (i + 1) + "] " + button.func_230458_i_().getString() + (button.field_230693_o_ ? "" : " (inactive)"));
        }
    }

    private static void print(List<FontRenderer.Drawn> drawn) {
        for (FontRenderer.Drawn d : drawn) {
            System.out.println("  " + d.text);
        }
    }

    /** A key name (R, H, L, O, ESCAPE, ...) to its GLFW code. */
    static int keyCode(String name) {
        String upper = name.toUpperCase();
        try {
            Field field = GLFW.class.getField("GLFW_KEY_" + upper);
            return field.getInt(null);
        } catch (ReflectiveOperationException e) {
            if (upper.length() == 1) {
                return upper.charAt(0);
            }
            throw new IllegalArgumentException("unknown key " + name);
        }
    }

    public static void main(String[] args) throws Exception {
        ChatLog.printer = System.out::println;
        ExampleHost host = start(new File("run/world"), args.length > 0 ? args[0] : "Steve");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!host.run(line.trim())) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        host.stop();
    }
}
