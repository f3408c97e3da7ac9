// Stand-in for Minecraft 1.16.5 (not the real game): ClientPlayerEntity, the client's copy of the attached server player.
package net.minecraft.client.entity.player;

import java.util.Collection;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.Pose;
import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.potion.Effect;
import net.minecraft.potion.EffectInstance;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.util.text.LanguageMap;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

public class ClientPlayerEntity extends PlayerEntity {
    protected final Minecraft field_71159_c;
    private final ServerPlayerEntity serverPlayer;
    private Pose lastServerPose;

    public ClientPlayerEntity(Minecraft mc, ClientWorld world, ServerPlayerEntity serverPlayer) {
        super(world, serverPlayer.func_233580_cy_(), serverPlayer.field_70177_z, serverPlayer.func_146103_bH());
        this.field_71159_c = mc;
        this.serverPlayer = serverPlayer;
        func_145769_d(serverPlayer.func_145782_y());
        func_184221_a(serverPlayer.func_110124_au());
        standInSync();
    }

    /** Stand-in only: copies the server player's state the game would send (position, rotation, inventory, xp, pose). */
    public void standInSync() {
        ServerPlayerEntity sp = serverPlayer;
        func_70107_b(sp.func_226277_ct_(), sp.func_226278_cu_(), sp.func_226281_cx_());
        field_70169_q = sp.field_70169_q;
        field_70167_r = sp.field_70167_r;
        field_70166_s = sp.field_70166_s;
        field_70177_z = sp.field_70177_z;
        field_70125_A = sp.field_70125_A;
        field_70126_B = sp.field_70126_B;
        field_70127_C = sp.field_70127_C;
        field_70759_as = sp.field_70759_as;
        field_70758_at = sp.field_70758_at;
        field_70761_aq = sp.field_70761_aq;
        field_70760_ar = sp.field_70760_ar;
        field_70140_Q = sp.field_70140_Q;
        field_70141_P = sp.field_70141_P;
        field_70733_aJ = sp.field_70733_aJ;
        field_70732_aI = sp.field_70732_aI;
        field_82175_bq = sp.field_82175_bq;
        field_110158_av = sp.field_110158_av;
        field_184622_au = sp.field_184622_au;
        field_70737_aN = sp.field_70737_aN;
        field_70725_aQ = sp.field_70725_aQ;
        field_70122_E = sp.field_70122_E;
        field_70143_R = sp.field_70143_R;
        field_70173_aa = sp.field_70173_aa;
        func_213317_d(sp.func_213322_ci());
        field_71068_ca = sp.field_71068_ca;
        field_71067_cb = sp.field_71067_cb;
        field_71106_cc = sp.field_71106_cc;
        copyInventory(sp.field_71071_by, field_71071_by);
        Pose pose = sp.func_213283_Z();
        if (pose != lastServerPose) {
            lastServerPose = pose;
            func_213301_b(pose);
            func_213323_x_();
        }
    }

    private static void copyInventory(PlayerInventory from, PlayerInventory to) {
        for (int i = 0; i < from.field_70462_a.size(); i++) to.field_70462_a.set(i, from.field_70462_a.get(i).func_77946_l());
        for (int i = 0; i < from.field_70460_b.size(); i++) to.field_70460_b.set(i, from.field_70460_b.get(i).func_77946_l());
        for (int i = 0; i < from.field_184439_c.size(); i++) to.field_184439_c.set(i, from.field_184439_c.get(i).func_77946_l());
        to.field_70461_c = from.field_70461_c;
    }

    // ---- what the client reads comes from the server player (guarded: the super constructor calls some) ----

    @Override
    public float func_110143_aJ() {
        return serverPlayer == null ? super.func_110143_aJ() : serverPlayer.func_110143_aJ();
    }

    @Override
    public float func_110138_aP() {
        return serverPlayer == null ? super.func_110138_aP() : serverPlayer.func_110138_aP();
    }

    @Override
    public float func_110139_bj() {
        return serverPlayer == null ? super.func_110139_bj() : serverPlayer.func_110139_bj();
    }

    @Override
    public int func_70658_aO() {
        return serverPlayer == null ? super.func_70658_aO() : serverPlayer.func_70658_aO();
    }

    @Override
    public boolean func_175149_v() {
        return serverPlayer == null ? super.func_175149_v() : serverPlayer.func_175149_v();
    }

    @Override
    public boolean func_184812_l_() {
        return serverPlayer == null ? super.func_184812_l_() : serverPlayer.func_184812_l_();
    }

    @Override
    public boolean func_70089_S() {
        return serverPlayer == null ? super.func_70089_S() : serverPlayer.func_70089_S();
    }

    @Override
    public boolean func_82150_aj() {
        return serverPlayer == null ? super.func_82150_aj() : serverPlayer.func_82150_aj();
    }

    @Override
    public boolean func_225510_bt_() {
        return serverPlayer == null ? super.func_225510_bt_() : serverPlayer.func_225510_bt_();
    }

    @Override
    public boolean func_225608_bj_() {
        return serverPlayer == null ? super.func_225608_bj_() : serverPlayer.func_225608_bj_();
    }

    @Override
    public boolean func_70051_ag() {
        return serverPlayer == null ? super.func_70051_ag() : serverPlayer.func_70051_ag();
    }

    /** isBurning: the client's own fire ticks, or the server's burning flag. */
    @Override
    public boolean func_70027_ad() {
        return super.func_70027_ad() || (serverPlayer != null && serverPlayer.func_70027_ad());
    }

    @Override
    public float func_70678_g(float partialTicks) {
        return serverPlayer == null ? super.func_70678_g(partialTicks) : serverPlayer.func_70678_g(partialTicks);
    }

    @Override
    public boolean func_70644_a(Effect effect) {
        return serverPlayer == null ? super.func_70644_a(effect) : serverPlayer.func_70644_a(effect);
    }

    @Override
    public EffectInstance func_70660_b(Effect effect) {
        return serverPlayer == null ? super.func_70660_b(effect) : serverPlayer.func_70660_b(effect);
    }

    @Override
    public Collection<EffectInstance> func_70651_bq() {
        return serverPlayer == null ? super.func_70651_bq() : serverPlayer.func_70651_bq();
    }

    @Override
    public Map<Effect, EffectInstance> func_193076_bZ() {
        return serverPlayer == null ? super.func_193076_bZ() : serverPlayer.func_193076_bZ();
    }

    @Override
    public ModifiableAttributeInstance func_110148_a(Attribute attribute) {
        return serverPlayer == null ? super.func_110148_a(attribute) : serverPlayer.func_110148_a(attribute);
    }

    @Override
    public double func_233637_b_(Attribute attribute) {
        return serverPlayer == null ? super.func_233637_b_(attribute) : serverPlayer.func_233637_b_(attribute);
    }

    // ---- chat ----

    /** sendStatusMessage: shown to this player (the stand-in's chat log). */
    @Override
    public void func_146105_b(ITextComponent message, boolean actionBar) {
        standin.ChatLog.receive(func_146103_bH().getName(), message);
    }

    /** sendChatMessage: to the server; a line starting with '/' runs as this player's command, else it is broadcast. */
    public void func_71165_d(String message) {
        String line = message == null ? "" : message.trim().replaceAll("\\s+", " ");
        if (line.isEmpty()) return;
        MinecraftServer server = serverPlayer.field_71133_b != null ? serverPlayer.field_71133_b : ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        if (line.startsWith("/")) {
            server.getCommands().func_197059_a(serverPlayer.func_195051_bN(), line);
            return;
        }
        ITextComponent chat = LanguageMap.func_74808_a().func_230506_b_("chat.type.text")
                ? new TranslationTextComponent("chat.type.text", serverPlayer.func_145748_c_(), line)
                : new StringTextComponent("<" + serverPlayer.func_145748_c_().getString() + "> " + line);
        server.func_184103_al().func_232641_a_(chat, ChatType.CHAT, serverPlayer.func_110124_au());
    }
}
