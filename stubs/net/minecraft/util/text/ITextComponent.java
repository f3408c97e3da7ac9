// Stand-in for Minecraft 1.16.5 (not the real game): a chat/GUI text component tree.
package net.minecraft.util.text;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.List;
import net.minecraft.util.IReorderingProcessor;

public interface ITextComponent extends ITextProperties {
    /** getStyle */
    Style func_150256_b();

    /** getUnformattedComponentText: this node's own text, without siblings */
    String func_150261_e();

    /** getSiblings */
    List<ITextComponent> func_150253_a();

    /** copyRaw: this node without siblings */
    IFormattableTextComponent func_230531_f_();

    /** deepCopy */
    IFormattableTextComponent func_230532_e_();

    /** The plain text: this node's text followed by its siblings', translated through LanguageMap. */
    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(func_150261_e());
        for (ITextComponent sibling : func_150253_a()) sb.append(sibling.getString());
        return sb.toString();
    }

    /** func_241878_f: the text as one laid-out line */
    default IReorderingProcessor func_241878_f() {
        return IReorderingProcessor.of(getString());
    }

    /** JSON form of components, as in the game ({"text":..}, {"translate":..,"with":[..]}, "extra", style keys). */
    class Serializer {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

        private Serializer() {}

        /** toJson */
        public static String func_150696_a(ITextComponent component) {
            return GSON.toJson(func_200528_b(component));
        }

        /** toJsonTree */
        public static JsonElement func_200528_b(ITextComponent c) {
            JsonObject o = new JsonObject();
            Style s = c.func_150256_b();
            if (s.func_240711_a_() != null) o.addProperty("color", s.func_240711_a_().func_240747_a_());
            if (s.boldRaw() != null) o.addProperty("bold", s.boldRaw());
            if (s.italicRaw() != null) o.addProperty("italic", s.italicRaw());
            if (s.underlinedRaw() != null) o.addProperty("underlined", s.underlinedRaw());
            if (s.strikethroughRaw() != null) o.addProperty("strikethrough", s.strikethroughRaw());
            if (s.obfuscatedRaw() != null) o.addProperty("obfuscated", s.obfuscatedRaw());
            if (!c.func_150253_a().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (ITextComponent sibling : c.func_150253_a()) extra.add(func_200528_b(sibling));
                o.add("extra", extra);
            }
            if (c instanceof TranslationTextComponent) {
                TranslationTextComponent t = (TranslationTextComponent) c;
                o.addProperty("translate", t.func_150268_i());
                Object[] args = t.func_150271_j();
                if (args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : args) {
                        if (arg instanceof ITextComponent) with.add(func_200528_b((ITextComponent) arg));
                        else with.add(new JsonPrimitive(String.valueOf(arg)));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c.func_150261_e());
            }
            return o;
        }

        /** fromJson (null for a null/blank text) */
        public static IFormattableTextComponent func_240643_a_(String json) {
            if (json == null) return null;
            JsonElement e = JsonParser.parseString(json);
            return e == null || e.isJsonNull() ? null : fromTree(e);
        }

        private static IFormattableTextComponent fromTree(JsonElement e) {
            if (e.isJsonPrimitive()) return new StringTextComponent(e.getAsString());
            if (e.isJsonArray()) {
                IFormattableTextComponent result = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    IFormattableTextComponent c = fromTree(part);
                    if (result == null) result = c;
                    else result.func_230529_a_(c);
                }
                return result == null ? new StringTextComponent("") : result;
            }
            if (!e.isJsonObject()) throw new IllegalArgumentException("Don't know how to turn " + e + " into a Component");
            JsonObject o = e.getAsJsonObject();
            IFormattableTextComponent c;
            if (o.has("text")) {
                c = new StringTextComponent(o.get("text").getAsString());
            } else if (o.has("translate")) {
                String key = o.get("translate").getAsString();
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    Object[] args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        IFormattableTextComponent arg = fromTree(with.get(i));
                        args[i] = arg;
                        if (arg instanceof StringTextComponent && arg.func_150256_b().func_150229_g() && arg.func_150253_a().isEmpty()) {
                            args[i] = ((StringTextComponent) arg).func_150265_g();
                        }
                    }
                    c = new TranslationTextComponent(key, args);
                } else {
                    c = new TranslationTextComponent(key);
                }
            } else {
                throw new IllegalArgumentException("Don't know how to turn " + e + " into a Component");
            }
            if (o.has("extra")) {
                JsonArray extra = o.getAsJsonArray("extra");
                if (extra.size() <= 0) throw new IllegalArgumentException("Unexpected empty array of components");
                for (JsonElement part : extra) c.func_230529_a_(fromTree(part));
            }
            Color color = o.has("color") ? Color.func_240745_a_(o.get("color").getAsString()) : null;
            Style style = Style.of(color, bool(o, "bold"), bool(o, "italic"), bool(o, "underlined"), bool(o, "strikethrough"), bool(o, "obfuscated"));
            c.func_230530_a_(style);
            return c;
        }

        private static Boolean bool(JsonObject o, String key) {
            return o.has(key) ? o.get(key).getAsBoolean() : null;
        }
    }
}
