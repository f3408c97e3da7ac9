// Stand-in for Minecraft 1.16.5 (not the real game): Minecraft, the client singleton and the host's input/tick/frame hooks.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.util.InputMappings;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.block.BlockState;
import net.minecraft.resources.IResourceManager;
import net.minecraft.resources.SimpleReloadableResourceManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderBlockOverlayEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.network.NetworkPump;
import net.minecraftforge.fml.server.ServerLifecycleHooks;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    /** Packed light for full brightness, what the stand-in hands to render events. */
    private static final int FULL_LIGHT = 0xF000F0;
    /** How far (blocks) other living entities are drawn, i.e. get their render events. */
    private static final double RENDER_DISTANCE = 64.0D;
    /** The HUD elements in the order the game draws them (survival-only ones are skipped in creative/spectator). */
    private static final RenderGameOverlayEvent.ElementType[] HUD_ELEMENTS = {
        RenderGameOverlayEvent.ElementType.VIGNETTE, RenderGameOverlayEvent.ElementType.HELMET,
        RenderGameOverlayEvent.ElementType.PORTAL, RenderGameOverlayEvent.ElementType.HOTBAR,
        RenderGameOverlayEvent.ElementType.CROSSHAIRS, RenderGameOverlayEvent.ElementType.BOSSHEALTH,
        RenderGameOverlayEvent.ElementType.HEALTH, RenderGameOverlayEvent.ElementType.ARMOR,
        RenderGameOverlayEvent.ElementType.FOOD, RenderGameOverlayEvent.ElementType.AIR,
        RenderGameOverlayEvent.ElementType.EXPERIENCE, RenderGameOverlayEvent.ElementType.TEXT,
        RenderGameOverlayEvent.ElementType.POTION_ICONS, RenderGameOverlayEvent.ElementType.SUBTITLES,
        RenderGameOverlayEvent.ElementType.CHAT
    };

    private static Minecraft instance;

    public ClientPlayerEntity field_71439_g;
    public ClientWorld field_71441_e;
    public final GameSettings field_71474_y = new GameSettings();
    public final FontRenderer field_71466_p = new FontRenderer();
    public Screen field_71462_r;
    public final MouseHelper field_71417_B;
    public final File field_71412_D;

    private final MainWindow mainWindow = new MainWindow();
    private final TextureManager textureManager = new TextureManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRendererManager renderManager = new EntityRendererManager();
    private final IResourceManager resourceManager = new SimpleReloadableResourceManager();

    private ServerPlayerEntity serverPlayer;
    private final List<LivingEntity> renderedEntities = new ArrayList<>();
    private final List<RenderGameOverlayEvent.ElementType> hiddenHud = new ArrayList<>();
    private boolean handRendered;

    private Minecraft() {
        this.field_71417_B = new MouseHelper(this);
        this.field_71412_D = new File(System.getProperty("standin.gameDir", "run"));
    }

    /** getInstance */
    public static Minecraft func_71410_x() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    // ---- what the mod reads ----

    /** getMainWindow */
    public MainWindow func_228018_at_() {
        return mainWindow;
    }

    /** getTextureManager */
    public TextureManager func_110434_K() {
        return textureManager;
    }

    /** getItemRenderer */
    public ItemRenderer func_175599_af() {
        return itemRenderer;
    }

    /** getRenderManager */
    public EntityRendererManager func_175598_ae() {
        return renderManager;
    }

    /** getResourceManager: assets on the class path */
    public IResourceManager func_195551_G() {
        return resourceManager;
    }

    /** execute: the client thread is this thread, so the work runs now. */
    public void execute(Runnable work) {
        work.run();
    }

    /** displayGuiScreen: closes the old screen (onClose) and initialises the new one at the scaled window size. */
    public void func_147108_a(Screen screen) {
        Screen old = field_71462_r;
        if (old != null && old != screen) old.func_231164_f_();
        field_71462_r = screen;
        if (screen != null) {
            field_71417_B.func_198032_j();
            KeyBinding.func_74506_a();
            screen.func_231158_b_(this, mainWindow.func_198107_o(), mainWindow.func_198087_p());
        } else if (field_71441_e != null) {
            field_71417_B.func_198034_i();
        }
    }

    // ---- host: connection ----

    /** Host: the local client now plays as this server player (client player and client world made, LoggedInEvent). */
    public void attach(ServerPlayerEntity player) {
        if (player == null) {
            detach();
            return;
        }
        if (serverPlayer == player) return;
        if (serverPlayer != null) detach();
        serverPlayer = player;
        field_71441_e = new ClientWorld((ServerWorld) player.field_70170_p);
        field_71439_g = new ClientPlayerEntity(this, field_71441_e, player);
        NetworkPump.attachClient(player);
        field_71417_B.func_198034_i();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedInEvent(field_71439_g, player.field_71135_a == null ? null : player.field_71135_a.field_147371_a));
    }

    /** Host: the client leaves (LoggedOutEvent, screen closed, no player or world). */
    public void detach() {
        if (field_71439_g != null) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedOutEvent(field_71439_g,
                    serverPlayer.field_71135_a == null ? null : serverPlayer.field_71135_a.field_147371_a));
        }
        func_147108_a(null);
        field_71439_g = null;
        field_71441_e = null;
        serverPlayer = null;
        NetworkPump.attachClient(null);
        KeyBinding.func_74506_a();
    }

    /** Host: the server player the client is attached to (null if none). */
    public ServerPlayerEntity attachedPlayer() {
        return serverPlayer;
    }

    /** After a respawn the server has a new player object with the same UUID: the client follows it. */
    private void followServerPlayer() {
        if (serverPlayer == null || !serverPlayer.field_70128_L) return;
        MinecraftServer server = serverPlayer.field_71133_b != null ? serverPlayer.field_71133_b : ServerLifecycleHooks.getCurrentServer();
        ServerPlayerEntity now = server == null ? null : server.func_184103_al().func_177451_a(serverPlayer.func_110124_au());
        if (now == null) {
            detach();
        } else if (now != serverPlayer) {
            serverPlayer = now;
            if (field_71441_e == null || field_71441_e.standInServerWorld() != now.field_70170_p) {
                field_71441_e = new ClientWorld((ServerWorld) now.field_70170_p);
            }
            field_71439_g = new ClientPlayerEntity(this, field_71441_e, now);
            NetworkPump.attachClient(now);
        }
    }

    // ---- host: ticks and frames ----

    /** Host: one client tick: ClientTickEvent START, queued client work, player copy, screen tick, ClientTickEvent END. */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        NetworkPump.runClientQueue();
        followServerPlayer();
        if (field_71439_g != null) field_71439_g.standInSync();
        if (field_71462_r != null) field_71462_r.func_231023_e_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Host: one frame: render events for the entities in view, the hand, the HUD, then the open screen. */
    public void renderFrame() {
        field_71466_p.clearDrawn();
        itemRenderer.clearDrawn();
        Widget.standInClearRendered();
        renderedEntities.clear();
        hiddenHud.clear();
        handRendered = false;
        followServerPlayer();
        float partialTicks = 1.0F;
        IRenderTypeBuffer buffers = type -> Tessellator.func_178181_a().func_178180_c();
        if (field_71439_g != null && field_71441_e != null) {
            for (Entity e : field_71441_e.loadedEntities()) {
                if (e instanceof LivingEntity && e != field_71439_g && !e.field_70128_L
                        && e.func_70068_e(field_71439_g) <= RENDER_DISTANCE * RENDER_DISTANCE) {
                    renderLiving((LivingEntity) e, partialTicks, buffers);
                }
            }
            MatrixStack handStack = new MatrixStack();
            handRendered = !MinecraftForge.EVENT_BUS.post(new RenderHandEvent(Hand.MAIN_HAND, handStack, buffers, FULL_LIGHT,
                    partialTicks, field_71439_g.field_70125_A, field_71439_g.func_70678_g(partialTicks), 0.0F,
                    field_71439_g.func_184614_ca()));
            renderViewOverlays(handStack);
            if (!field_71474_y.field_74319_N || field_71462_r != null) renderHud(partialTicks);
        }
        renderScreenOnly(partialTicks);
    }

    /** Host: draws only the open screen (its text is then in drawnText()). */
    public void renderScreen() {
        field_71466_p.clearDrawn();
        itemRenderer.clearDrawn();
        Widget.standInClearRendered();
        renderScreenOnly(1.0F);
    }

    private void renderScreenOnly(float partialTicks) {
        if (field_71462_r == null) return;
        double scale = mainWindow.func_198100_s();
        int mouseX = (int) (field_71417_B.func_198024_e() / scale);
        int mouseY = (int) (field_71417_B.func_198026_f() / scale);
        field_71462_r.func_230430_a_(new MatrixStack(), mouseX, mouseY, partialTicks);
    }

    private void renderLiving(LivingEntity entity, float partialTicks, IRenderTypeBuffer buffers) {
        MatrixStack stack = new MatrixStack();
        stack.func_227861_a_(entity.func_226277_ct_() - field_71439_g.func_226277_ct_(),
                entity.func_226278_cu_() - field_71439_g.func_226280_cw_(),
                entity.func_226281_cx_() - field_71439_g.func_226281_cx_());
        PlayerEntity player = entity instanceof PlayerEntity ? (PlayerEntity) entity : null;
        if (player != null && MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, partialTicks, stack, buffers, FULL_LIGHT))) {
            return;
        }
        if (!MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<LivingEntity, Object>(entity, partialTicks, stack, buffers, FULL_LIGHT))) {
            renderedEntities.add(entity);
            MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<LivingEntity, Object>(entity, partialTicks, stack, buffers, FULL_LIGHT));
        }
        if (player != null) {
            MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, partialTicks, stack, buffers, FULL_LIGHT));
        }
    }

    /** The first-person overlays: the block the eyes are inside, and fire when burning (not for spectators). */
    private void renderViewOverlays(MatrixStack stack) {
        if (field_71439_g.func_175149_v()) return;
        BlockPos eyes = new BlockPos(field_71439_g.func_226277_ct_(), field_71439_g.func_226280_cw_(), field_71439_g.func_226281_cx_());
        BlockState inside = field_71441_e.func_180495_p(eyes);
        if (!field_71441_e.func_175623_d(eyes)) {
            MinecraftForge.EVENT_BUS.post(new RenderBlockOverlayEvent(field_71439_g, stack, RenderBlockOverlayEvent.OverlayType.BLOCK, inside, eyes));
        }
        if (field_71439_g.func_70027_ad()) {
            MinecraftForge.EVENT_BUS.post(new RenderBlockOverlayEvent(field_71439_g, stack, RenderBlockOverlayEvent.OverlayType.FIRE, null, field_71439_g.func_233580_cy_()));
        }
    }

    private void renderHud(float partialTicks) {
        MatrixStack stack = new MatrixStack();
        RenderGameOverlayEvent parent = new RenderGameOverlayEvent(stack, partialTicks, mainWindow);
        if (MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(stack, parent, RenderGameOverlayEvent.ElementType.ALL))) {
            hiddenHud.add(RenderGameOverlayEvent.ElementType.ALL);
            return;
        }
        boolean survival = !field_71439_g.func_184812_l_() && !field_71439_g.func_175149_v();
        for (RenderGameOverlayEvent.ElementType type : HUD_ELEMENTS) {
            boolean survivalOnly = type == RenderGameOverlayEvent.ElementType.HEALTH || type == RenderGameOverlayEvent.ElementType.ARMOR
                    || type == RenderGameOverlayEvent.ElementType.FOOD || type == RenderGameOverlayEvent.ElementType.AIR
                    || type == RenderGameOverlayEvent.ElementType.EXPERIENCE;
            if (survivalOnly && !survival) continue;
            if (MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(stack, parent, type))) {
                hiddenHud.add(type);
                continue;
            }
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(stack, parent, type));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(stack, parent, RenderGameOverlayEvent.ElementType.ALL));
    }

    /** Host: the text drawn by the last renderFrame()/renderScreen(), in drawing order. */
    public List<FontRenderer.Drawn> drawnText() {
        return field_71466_p.drawn();
    }

    /** Host: the items drawn into the GUI by the last renderFrame()/renderScreen(), in drawing order. */
    public List<ItemStack> drawnItems() {
        return itemRenderer.drawn();
    }

    /** Host: the visible widgets (buttons) drawn by the last renderFrame()/renderScreen(), in drawing order. */
    public List<Widget> renderedWidgets() {
        return Widget.standInRenderedWidgets();
    }

    /** Host: the living entities drawn normally in the last frame (not those whose render event was cancelled). */
    public List<LivingEntity> renderedEntities() {
        return Collections.unmodifiableList(new ArrayList<>(renderedEntities));
    }

    /** Host: whether the first-person hand was drawn in the last frame (RenderHandEvent not cancelled). */
    public boolean handRendered() {
        return handRendered;
    }

    /** Host: the HUD elements whose RenderGameOverlayEvent.Pre was cancelled in the last frame. */
    public List<RenderGameOverlayEvent.ElementType> hiddenHudElements() {
        return Collections.unmodifiableList(new ArrayList<>(hiddenHud));
    }

    // ---- host: window ----

    /** Host: the window is resized (pixels) at that GUI scale; as the game, the open screen is laid out anew (resize). */
    public void resizeWindow(int width, int height, double guiScale) {
        mainWindow.standInResize(width, height, guiScale);
        if (field_71462_r != null) {
            field_71462_r.func_231158_b_(this, mainWindow.func_198107_o(), mainWindow.func_198087_p());
        }
    }

    // ---- host: keyboard ----

    /** Host: a key goes down (GLFW key code); pressing a key that is already down is a repeat. */
    public void pressKey(int key) {
        int mods = GLFW.standInModifiers();
        boolean repeat = GLFW.glfwGetKey(mainWindow.func_198092_i(), key) == GLFW.GLFW_PRESS;
        GLFW.standInSetKey(key, true);
        keyEvent(key, repeat ? GLFW.GLFW_REPEAT : GLFW.GLFW_PRESS, mods);
    }

    /** Host: a key comes up (GLFW key code). */
    public void releaseKey(int key) {
        GLFW.standInSetKey(key, false);
        keyEvent(key, GLFW.GLFW_RELEASE, GLFW.standInModifiers());
    }

    /** As the game: an open screen gets the key first (Escape closes it); if it did not take it, key bindings
     *  (only with no screen open) and then InputEvent.KeyInputEvent. */
    private void keyEvent(int key, int action, int mods) {
        int scanCode = key;
        Screen screen = field_71462_r;
        if (screen != null) {
            boolean handled = action == GLFW.GLFW_RELEASE
                    ? screen.func_223281_a_(key, scanCode, mods)
                    : screen.func_231046_a_(key, scanCode, mods);
            if (handled) return;
        }
        if (field_71462_r == null) {
            InputMappings.Input input = InputMappings.func_197954_a(key, scanCode);
            if (action == GLFW.GLFW_RELEASE) {
                KeyBinding.func_197980_a(input, false);
            } else {
                KeyBinding.func_197980_a(input, true);
                if (action == GLFW.GLFW_PRESS) KeyBinding.func_197981_a(input);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent(key, scanCode, action, mods));
    }

    // ---- host: mouse (positions in GUI-scaled coordinates, like a screen's) ----

    /** Host: moves the cursor. */
    public void moveMouse(double x, double y) {
        double scale = mainWindow.func_198100_s();
        GLFW.glfwSetCursorPos(mainWindow.func_198092_i(), x * scale, y * scale);
    }

    /** Host: a mouse button goes down at (x, y). */
    public void mouseClick(int button, double x, double y) {
        mouseButton(button, GLFW.GLFW_PRESS, x, y);
    }

    /** Host: a mouse button comes up at (x, y). */
    public void mouseRelease(int button, double x, double y) {
        mouseButton(button, GLFW.GLFW_RELEASE, x, y);
    }

    /** As the game: InputEvent.RawMouseEvent (cancelling swallows the click), then the open screen, else key bindings. */
    private void mouseButton(int button, int action, double x, double y) {
        moveMouse(x, y);
        boolean pressed = action == GLFW.GLFW_PRESS;
        GLFW.standInSetMouseButton(button, pressed);
        int mods = GLFW.standInModifiers();
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.RawMouseEvent(button, action, mods))) return;
        boolean handled = false;
        Screen screen = field_71462_r;
        if (screen == null) {
            if (pressed && field_71441_e != null && !field_71417_B.func_198035_h()) field_71417_B.func_198034_i();
        } else {
            handled = pressed ? screen.func_231044_a_(x, y, button) : screen.func_231048_c_(x, y, button);
        }
        if (!handled && field_71462_r == null) {
            InputMappings.Input input = InputMappings.Type.MOUSE.func_197944_a(button);
            KeyBinding.func_197980_a(input, pressed);
            if (pressed) KeyBinding.func_197981_a(input);
        }
    }

    /** Host: clicks a widget (left button down and up at its center), as a player clicking a screen button. */
    public void clickWidget(Widget widget) {
        double x = widget.field_230690_l_ + widget.func_230998_h_() / 2.0D;
        double y = widget.field_230691_m_ + widget.func_238483_d_() / 2.0D;
        mouseClick(GLFW.GLFW_MOUSE_BUTTON_LEFT, x, y);
        mouseRelease(GLFW.GLFW_MOUSE_BUTTON_LEFT, x, y);
    }

    /** Host: the mouse wheel turns (delta > 0 away from the user) over the open screen at the cursor. */
    public void mouseScroll(double delta) {
        if (field_71462_r == null) return;
        double scale = mainWindow.func_198100_s();
        field_71462_r.func_231043_a_(field_71417_B.func_198024_e() / scale, field_71417_B.func_198026_f() / scale, delta);
    }

    // ---- host: chat ----

    /** Host: the player types a chat line: ClientChatEvent first (cancel keeps it back, the message may change),
     *  then it goes to the server ('/' lines run as that player's command). */
    public void typeChat(String line) {
        if (field_71439_g == null || line == null) return;
        ClientChatEvent event = new ClientChatEvent(line);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        String message = event.getMessage();
        if (message == null || message.isEmpty()) return;
        field_71439_g.func_71165_d(message);
    }
}
