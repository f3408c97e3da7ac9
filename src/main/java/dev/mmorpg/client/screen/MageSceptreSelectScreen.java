/*
 * Offers a mage two sceptre variants, each with a wrapped description and a button, plus a cancel
 * button, inside a panel with a fixed 178 px height. Setup wraps both descriptions and places each
 * button below its text block. Rendering draws the descriptions at offsets recomputed from the
 * same line heights, so the spacing in setup and render must stay in step. Choosing a variant
 * sends its name to the server in a MageSceptreSelectPacket and returns to the parent screen.
 */
package dev.mmorpg.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import dev.mmorpg.client.ClientLang;
import dev.mmorpg.net.MageSceptreSelectPacket;
import dev.mmorpg.net.NetworkHandler;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.IReorderingProcessor;

public class MageSceptreSelectScreen extends Screen {
   private final Screen parent;
   /**
    * Starts empty until setup runs, so render never reads a null list.
    */
   private List<IReorderingProcessor> veilLines;
   private List<IReorderingProcessor> powerLines;
   private int panelLeft;
   private int panelTop;

   public MageSceptreSelectScreen(Screen parent) {
      super(ClientLang.text("screen.mmorpg.mage_sceptre.title"));
      this.veilLines = Collections.emptyList();
      this.powerLines = Collections.emptyList();
      this.parent = parent;
   }

   /**
    * Clears the old buttons and children first, so rerunning setup, as on resize, does not stack
    * duplicates. The panel width is the screen width minus 24, clamped to 220..360: a 300 px
    * screen gives 276, and a 500 px one gives 360.
    */
   protected void func_231160_c_() {
      this.field_230710_m_.clear();
      this.field_230705_e_.clear();
      int width = Math.min(360, Math.max(220, this.field_230708_k_ - 24));
      this.panelLeft = (this.field_230708_k_ - width) / 2;
      this.panelTop = Math.max(12, (this.field_230709_l_ - 178) / 2);
      int contentLeft = this.panelLeft + 16;
      int contentWidth = width - 32;
      this.veilLines = this.field_230712_o_.func_238425_b_(ClientLang.text("screen.mmorpg.mage_sceptre.veil_desc"), contentWidth);
      this.powerLines = this.field_230712_o_.func_238425_b_(ClientLang.text("screen.mmorpg.mage_sceptre.power_desc"), contentWidth);
      int y = this.panelTop + 42;
      y += this.textHeight(this.veilLines) + 8;
      this.func_230480_a_(new Button(contentLeft, y, contentWidth, 22, ClientLang.text("screen.mmorpg.mage_sceptre.choose_veil"), (b) -> {
         this.choose("veil");
      }));
      // Skips the first button's 22 px, an 8 px gap, the power text block and another 8 px gap.
      // Render adds the same amounts before drawing powerLines.
      y += 22 + 8 + this.textHeight(this.powerLines) + 8;
      this.func_230480_a_(new Button(contentLeft, y, contentWidth, 22, ClientLang.text("screen.mmorpg.mage_sceptre.choose_power"), (b) -> {
         this.choose("power");
      }));
      y += 22 + 8;
      this.func_230480_a_(new Button(contentLeft, y, contentWidth, 22, ClientLang.text("screen.mmorpg.common.cancel"), (b) -> {
         this.func_231175_as__();
      }));
   }

   public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
      int width = Math.min(360, Math.max(220, this.field_230708_k_ - 24));
      int panelBottom = this.panelTop + 178;
      func_238467_a_(matrix, this.panelLeft, this.panelTop, this.panelLeft + width, panelBottom, -300869854);
      func_238467_a_(matrix, this.panelLeft, this.panelTop, this.panelLeft + width, this.panelTop + 1, -4598017);
      func_238471_a_(matrix, this.field_230712_o_, this.field_230704_d_.getString(), this.field_230708_k_ / 2, this.panelTop + 14, -593472);
      int y = this.panelTop + 42;
      this.drawLines(matrix, this.veilLines, this.panelLeft + 16, y, -3483670);
      // This must equal the spacing used in setup, or the power text would overlap the veil
      // button.
      y += this.textHeight(this.veilLines) + 8 + 22 + 8;
      this.drawLines(matrix, this.powerLines, this.panelLeft + 16, y, -3483670);
      super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
   }

   public void func_231175_as__() {
      if (this.field_230706_i_ != null) {
         this.field_230706_i_.func_147108_a(this.parent);
      }

   }

   public boolean func_231177_au__() {
      return false;
   }

   /**
    * Sends only the variant name to the server and closes at once, without waiting for a reply.
    */
   private void choose(String variant) {
      NetworkHandler.CHANNEL.sendToServer(new MageSceptreSelectPacket(variant));
      this.func_231175_as__();
   }

   /**
    * Each line takes the font's line height, with 2 px between lines and no trailing gap. Three
    * lines of 9 px give 27 + 4 = 31, and a null or empty list gives 0.
    */
   private int textHeight(List<IReorderingProcessor> lines) {
      return lines != null && !lines.isEmpty() ? lines.size() * this.field_230712_o_.field_78288_b + (lines.size() - 1) * 2 : 0;
   }

   private void drawLines(MatrixStack matrix, List<IReorderingProcessor> lines, int x, int y, int color) {
      if (lines != null) {
         for(IReorderingProcessor line : lines) {
            this.field_230712_o_.func_238422_b_(matrix, line, x, y, color);
            y += this.field_230712_o_.field_78288_b + 2;
         }

      }
   }
}
