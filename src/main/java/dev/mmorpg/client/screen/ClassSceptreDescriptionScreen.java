/*
 * Shows a read-only panel describing the sceptre effect of one class, chosen by the class id
 * passed in. Each frame, the render method sizes a centred panel from the current screen size and
 * draws a title with the class's display name. It then draws a card whose body is a localized
 * description, looked up in a static id-to-key table and wrapped to the card width inside a
 * scissor clip. A flat-drawn back button, added during setup, returns to the opening screen
 * through the close method. Layout is recomputed every frame, so nothing needs caching across
 * resizes.
 */
package dev.mmorpg.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.mmorpg.classsystem.ClassDef;
import dev.mmorpg.classsystem.ClassDefinitions;
import dev.mmorpg.client.ClientLang;
import dev.mmorpg.net.PlayerDataSyncPacket;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.IReorderingProcessor;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

public class ClassSceptreDescriptionScreen extends Screen {
   /**
    * Built once when the class loads. It maps class ids to language keys, and any id missing from
    * it falls back to the missing-description key at render time.
    */
   private static final Map<String, String> SCEPTRE_DESCRIPTIONS = createSceptreDescriptions();
   private final Screen parent;
   private final PlayerDataSyncPacket data;
   /**
    * Kept exactly as received. It is looked up raw for the display name but normalized for the
    * description lookup.
    */
   private final String selectedClassId;

   public ClassSceptreDescriptionScreen(Screen parent, PlayerDataSyncPacket data, String selectedClassId) {
      super(ClientLang.text("screen.mmorpg.sceptre.title"));
      this.parent = parent;
      this.data = data;
      this.selectedClassId = selectedClassId;
   }

   /**
    * Adds the only widget: a 96x20 back button centred horizontally, 32 px above the bottom edge.
    * Pressing it runs the same close method defined below.
    */
   protected void func_231160_c_() {
      int buttonWidth = 96;
      int buttonHeight = 20;
      this.func_230480_a_(new BackButton(this.field_230708_k_ / 2 - buttonWidth / 2, this.field_230709_l_ - 32, buttonWidth, buttonHeight, ClientLang.text("screen.mmorpg.common.back"), (button) -> {
         this.func_231175_as__();
      }));
   }

   /**
    * The panel is at most 560x330 and otherwise leaves 12 px side margins and 14 px top and bottom
    * margins. For a 400x240 screen it becomes 376x212, with left 12 and top 14.
    */
   public void func_230430_a_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
      int panelWidth = Math.min(560, this.field_230708_k_ - 24);
      int panelHeight = Math.min(330, this.field_230709_l_ - 28);
      int left = this.field_230708_k_ / 2 - panelWidth / 2;
      int top = this.field_230709_l_ / 2 - panelHeight / 2;
      int right = left + panelWidth;
      int bottom = top + panelHeight;
      this.drawPanel(matrix, left, top, right, bottom);
      ClassDef def = ClassDefinitions.byId(this.selectedClassId);
      // A class id unknown to ClassDefinitions shows a generic class label instead of failing on
      // the null definition.
      String className = def == null ? ClientLang.get("screen.mmorpg.sceptre.default_class") : ClientLang.get(def.name);
      // The title is cut to the panel width minus 16 px of padding on each side, with an ellipsis
      // when it overflows.
      func_238476_c_(matrix, this.field_230712_o_, this.trimToWidth(ClientLang.get("screen.mmorpg.sceptre.class_title", className), panelWidth - 32, true), left + 16, top + 12, -6232);
      int cardLeft = left + 14;
      int cardTop = top + 36;
      int cardRight = right - 14;
      int cardBottom = bottom - 18;
      this.drawCard(matrix, cardLeft, cardTop, cardRight, cardBottom, ClientLang.get("screen.mmorpg.sceptre.effect"));
      int textLeft = cardLeft + 12;
      int textTop = cardTop + 30;
      // Clamping to 10 keeps the wrap width positive when the screen is so narrow that the card's
      // inner width would reach zero or less.
      int textWidth = Math.max(10, cardRight - cardLeft - 24);
      // The lookup uses the normalized id, so the map keys must match the form normalizeId
      // returns. Unmatched ids show the missing-description text.
      String text = ClientLang.get(SCEPTRE_DESCRIPTIONS.getOrDefault(ClassDefinitions.normalizeId(this.selectedClassId), "screen.mmorpg.sceptre.missing"));
      // The clip starts 20 px into the card, just below its 18 px header band. Long descriptions
      // are therefore cut at the card's edges instead of drawing over the header or outside the
      // card.
      this.enableScissor(cardLeft + 2, cardTop + 20, cardRight - 2, cardBottom - 2);
      this.drawWrappedText(matrix, text, textLeft, textTop, textWidth, -3682082);
      // This must follow the wrapped text. Leaving the scissor on would also clip the hint, the
      // button and anything else drawn later in the frame.
      this.disableScissor();
      func_238476_c_(matrix, this.field_230712_o_, ClientLang.get("screen.mmorpg.sceptre.hint"), textLeft, cardBottom - 18, -6839111);
      // Called last so the back button is painted over the panel and card.
      super.func_230430_a_(matrix, mouseX, mouseY, partialTicks);
   }

   /**
    * Switches back to the parent screen. The null check skips the switch when the screen has no
    * client handle.
    */
   public void func_231175_as__() {
      if (this.field_230706_i_ != null) {
         this.field_230706_i_.func_147108_a(this.parent);
      }

   }

   /**
    * Returning false keeps the game from pausing while this screen is open.
    */
   public boolean func_231177_au__() {
      return false;
   }

   /**
    * Draws in layers, each fill over the earlier ones: a frame 2 px wider than the bounds, the
    * body fill, an inset fill one pixel in, and finally four 1 px edge lines.
    */
   private void drawPanel(MatrixStack matrix, int left, int top, int right, int bottom) {
      func_238467_a_(matrix, left - 2, top - 2, right + 2, bottom + 2, 1711276032);
      func_238467_a_(matrix, left, top, right, bottom, -267117011);
      func_238467_a_(matrix, left + 1, top + 1, right - 1, bottom - 1, -484957129);
      func_238467_a_(matrix, left, top, right, top + 1, -1432516784);
      func_238467_a_(matrix, left, bottom - 1, right, bottom, -1432516784);
      func_238467_a_(matrix, left, top, left + 1, bottom, -1432516784);
      func_238467_a_(matrix, right - 1, top, right, bottom, -1432516784);
   }

   /**
    * Uses the same layering as the panel: body fill, an 18 px header band, 1 px edges, then the
    * title 10 px in and 6 px down inside the header.
    */
   private void drawCard(MatrixStack matrix, int left, int top, int right, int bottom, String title) {
      func_238467_a_(matrix, left, top, right, bottom, -702929609);
      func_238467_a_(matrix, left, top, right, top + 18, -1439355105);
      func_238467_a_(matrix, left, top, right, top + 1, -2002942128);
      func_238467_a_(matrix, left, bottom - 1, right, bottom, -2002942128);
      func_238467_a_(matrix, left, top, left + 1, bottom, -2002942128);
      func_238467_a_(matrix, right - 1, top, right, bottom, -2002942128);
      func_238476_c_(matrix, this.field_230712_o_, title, left + 10, top + 6, -995190);
   }

   /**
    * Splits the text into lines that fit within width. After each line it steps y by the font's
    * line height plus a 2 px gap; y is a local copy, so the caller's value is unchanged.
    */
   private void drawWrappedText(MatrixStack matrix, String text, int x, int y, int width, int color) {
      for(IReorderingProcessor line : this.field_230712_o_.func_238425_b_(new StringTextComponent(text), width)) {
         this.field_230712_o_.func_238422_b_(matrix, line, x, y, color);
         y += this.field_230712_o_.field_78288_b + 2;
      }

   }

   /**
    * Converts GUI coordinates to framebuffer pixels using the window's scale factor. It flips the
    * vertical axis because the scissor box is measured from the bottom-left corner. With scale 2,
    * a 480 px tall window and bottom at 200, the box starts at y 480 - 400 = 80.
    */
   private void enableScissor(int left, int top, int right, int bottom) {
      double scale = this.field_230706_i_.func_228018_at_().func_198100_s();
      int scissorX = (int)Math.round(left * scale);
      int scissorY = (int)Math.round(this.field_230706_i_.func_228018_at_().func_198091_l() - bottom * scale);
      int scissorWidth = (int)Math.round((right - left) * scale);
      int scissorHeight = (int)Math.round((bottom - top) * scale);
      RenderSystem.enableScissor(scissorX, scissorY, scissorWidth, scissorHeight);
   }

   private void disableScissor() {
      RenderSystem.disableScissor();
   }

   /**
    * Returns an empty string for null text or a non-positive width. With ellipsis on and text too
    * wide, it trims to the width minus the width of "..." and appends the dots. For width 100 and
    * dots 9 px wide, the text is cut to 91 px plus "...". If the dots alone fill the width, it
    * trims plainly without them.
    */
   private String trimToWidth(String text, int width, boolean ellipsis) {
      if (text != null && width > 0) {
         if (ellipsis && this.field_230712_o_.func_78256_a(text) > width) {
            int dotsWidth = this.field_230712_o_.func_78256_a("...");
            if (dotsWidth >= width) {
               return this.field_230712_o_.func_238412_a_(text, width);
            } else {
               String trimmed = this.field_230712_o_.func_238412_a_(text, width - dotsWidth);
               return trimmed + "...";
            }
         } else {
            // Without ellipsis, or when the text already fits, fitting text comes back unchanged
            // and wider text is cut hard at the width.
            return this.field_230712_o_.func_78256_a(text) <= width ? text : this.field_230712_o_.func_238412_a_(text, width);
         }
      } else {
         return "";
      }
   }

   /**
    * Each class id is paired with a language key ending in the same id. A class without an entry
    * here gets the missing-description text.
    */
   private static Map<String, String> createSceptreDescriptions() {
      Map<String, String> map = new HashMap<>();
      map.put("alchemist", "screen.mmorpg.sceptre.alchemist");
      map.put("artas", "screen.mmorpg.sceptre.artas");
      map.put("assasin", "screen.mmorpg.sceptre.assasin");
      map.put("breth", "screen.mmorpg.sceptre.breth");
      map.put("butcher", "screen.mmorpg.sceptre.butcher");
      map.put("doom", "screen.mmorpg.sceptre.doom");
      map.put("druid", "screen.mmorpg.sceptre.druid");
      map.put("duelist", "screen.mmorpg.sceptre.duelist");
      map.put("fury", "screen.mmorpg.sceptre.fury");
      map.put("healer", "screen.mmorpg.sceptre.healer");
      map.put("inquisitor", "screen.mmorpg.sceptre.inquisitor");
      map.put("mage", "screen.mmorpg.sceptre.mage");
      map.put("paladin", "screen.mmorpg.sceptre.paladin");
      map.put("razor", "screen.mmorpg.sceptre.razor");
      map.put("slasher", "screen.mmorpg.sceptre.slasher");
      map.put("undying", "screen.mmorpg.sceptre.undying");
      return map;
   }

   /**
    * Replaces the default button look with flat fills and 1 px borders that change when the mouse
    * hovers.
    */
   private class BackButton extends Button {
      private BackButton(int x, int y, int width, int height, ITextComponent label, Button.IPressable onPress) {
         super(x, y, width, height, label, onPress);
      }

      public void func_230431_b_(MatrixStack matrix, int mouseX, int mouseY, float partialTicks) {
         // Recomputes the hover flag from half-open bounds each frame, so the pixel just past the
         // right or bottom edge counts as outside.
         this.field_230692_n_ = mouseX >= this.field_230690_l_ && mouseY >= this.field_230691_m_ && mouseX < this.field_230690_l_ + this.field_230688_j_ && mouseY < this.field_230691_m_ + this.field_230689_k_;
         int bg = this.field_230692_n_ ? -867811547 : -1440799181;
         int border = this.field_230692_n_ ? -1650813 : -6453424;
         // The text colour follows the button's field_230693_o_ flag, separately from hover, which
         // picks the fill and border colours.
         int textColor = this.field_230693_o_ ? -854791 : -8419435;
         AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, bg);
         AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + 1, border);
         AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_ + this.field_230689_k_ - 1, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
         AbstractGui.func_238467_a_(matrix, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + 1, this.field_230691_m_ + this.field_230689_k_, border);
         AbstractGui.func_238467_a_(matrix, this.field_230690_l_ + this.field_230688_j_ - 1, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
         // The label is centred on the button's middle x, 6 px below its top, using the enclosing
         // screen's font.
         AbstractGui.func_238471_a_(matrix, ClassSceptreDescriptionScreen.this.field_230712_o_, this.func_230458_i_().getString(), this.field_230690_l_ + this.field_230688_j_ / 2, this.field_230691_m_ + 6, textColor);
      }
   }
}
