/*
 * Keeps the client's ability binding in static state as an optional modifier input plus a trigger
 * input, and stores and restores it from a properties file in a config folder. Every public
 * accessor first calls ensureLoaded, so the first use runs init. init sets the defaults (no
 * modifier, R as trigger), registers a key binding and then overlays any saved values. The
 * matching and is-down checks compare those inputs against incoming codes or live window state.
 * The describe and format methods turn inputs into localized labels for display.
 */
package dev.mmorpg.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.util.InputMappings;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.fml.client.registry.ClientRegistry;

import org.lwjgl.glfw.GLFW;

public final class AbilityBindingManager 
{
    private static final String KEY_CATEGORY="key.categories.mmorpg";
    private static final String KEY_ABILITY="key.mmorpg.ability";
    private static final String FILE_NAME="mmorpg-binding.properties";
    /**
     * initialized makes init run only once; ensureLoaded relies on it for lazy setup.
     */
    private static boolean initialized=false;private static KeyBinding abilityKey;
    /**
     * A null modifier means no modifier is needed: isModifierDown reports it as held and
     * describeBinding shows the trigger alone.
     */
    private static InputMappings.Input modifier,trigger;
    private AbilityBindingManager(){}
    /**
     * Defaults are assigned before load so that each missing or unreadable saved entry falls back
     * to them rather than to null.
     */
    public static void init(){if(initialized)return;initialized=true;modifier=getDefaultModifier();trigger=getDefaultTrigger();abilityKey=new KeyBinding(KEY_ABILITY,KeyConflictContext.IN_GAME,InputMappings.Type.KEYSYM,GLFW.GLFW_KEY_R,KEY_CATEGORY);ClientRegistry.registerKeyBinding(abilityKey);load();}
    public static InputMappings.Input getDefaultModifier(){return null;}
    public static InputMappings.Input getDefaultTrigger(){return InputMappings.Type.KEYSYM.func_197944_a(GLFW.GLFW_KEY_R);}
    public static InputMappings.Input getModifier(){ensureLoaded();return copyInput(modifier);}
    public static InputMappings.Input getTrigger(){ensureLoaded();return copyInput(trigger);}
    /**
     * A null trigger resets to the default R key, while a null modifier is stored as is, clearing
     * the modifier; nothing reaches disk until save is called.
     */
    public static void setBinding(InputMappings.Input modifier,InputMappings.Input trigger){ensureLoaded();AbilityBindingManager.modifier=copyInput(modifier);AbilityBindingManager.trigger=trigger==null?getDefaultTrigger():copyInput(trigger);}
    /**
     * Only non-null inputs are written, so a cleared modifier is simply absent and loads back as
     * the null default; any I/O error is silently dropped.
     */
    public static void save(){Properties properties=new Properties();if(modifier!=null)properties.setProperty("modifier",modifier.func_197935_d());if(trigger!=null)properties.setProperty("trigger",trigger.func_197935_d());Path file=getBindingFile();try{Files.createDirectories(file.getParent());try(OutputStream out=Files.newOutputStream(file)){properties.store(out,"MMORPG ability binding");}}catch(IOException ignored){}}
    /**
     * If the file is absent or cannot be read, the current values stay unchanged.
     */
    private static void load(){Path file=getBindingFile();if(!Files.exists(file))return;Properties properties=new Properties();try(InputStream in=Files.newInputStream(file)){properties.load(in);}catch(IOException ignored){return;}modifier=readInput(properties.getProperty("modifier"),modifier);trigger=readInput(properties.getProperty("trigger"),trigger);}
    /**
     * A name is accepted only if the parsed input reports the same name back; otherwise, or if
     * parsing throws, the fallback is kept.
     */
    private static InputMappings.Input readInput(String name,InputMappings.Input fallback){if(name==null)return fallback;try{InputMappings.Input input=InputMappings.func_197955_a(name);return name.equals(input.func_197935_d())?input:fallback;}catch(RuntimeException ignored){return fallback;}}
    private static Path getBindingFile(){return Minecraft.func_71410_x().field_71412_D.toPath().resolve("config").resolve(FILE_NAME);}
    /**
     * True only when the trigger is a mouse input with this exact button code; keyboard triggers
     * never match here.
     */
    public static boolean matchesMouseTrigger(int button){ensureLoaded();return trigger!=null&&trigger.func_197938_b()==InputMappings.Type.MOUSE&&trigger.func_197937_c()==button;}
    /**
     * Keyboard counterpart of matchesMouseTrigger: the trigger must be a KEYSYM input whose code
     * equals keyCode.
     */
    public static boolean matchesKeyboardTrigger(int keyCode){ensureLoaded();return trigger!=null&&trigger.func_197938_b()==InputMappings.Type.KEYSYM&&trigger.func_197937_c()==keyCode;}
    /**
     * Keyboard modifiers are polled through InputMappings and mouse modifiers through GLFW; an
     * input of any other type counts as held.
     */
    public static boolean isModifierDown(Minecraft mc){ensureLoaded();if(modifier==null)return true;long window=mc.func_228018_at_().func_198092_i();if(modifier.func_197938_b()==InputMappings.Type.KEYSYM)return InputMappings.func_216506_a(window,modifier.func_197937_c());if(modifier.func_197938_b()==InputMappings.Type.MOUSE)return GLFW.glfwGetMouseButton(window,modifier.func_197937_c())==GLFW.GLFW_PRESS;return true;}
    /**
     * Unlike the modifier check, a null client, a null trigger or an input of another type gives
     * false.
     */
    public static boolean isTriggerDown(Minecraft mc){ensureLoaded();if(mc==null||trigger==null)return false;long window=mc.func_228018_at_().func_198092_i();if(trigger.func_197938_b()==InputMappings.Type.KEYSYM)return InputMappings.func_216506_a(window,trigger.func_197937_c());if(trigger.func_197938_b()==InputMappings.Type.MOUSE)return GLFW.glfwGetMouseButton(window,trigger.func_197937_c())==GLFW.GLFW_PRESS;return false;}
    public static String describeCurrentBinding(){ensureLoaded();return describeBinding(modifier,trigger);}
    /**
     * For example, a shift modifier with an R trigger yields the shift label, then " + ", then R's
     * display text.
     */
    public static String describeBinding(InputMappings.Input modifier,InputMappings.Input trigger){String triggerName=formatInput(trigger);if(modifier==null)return triggerName;return formatInput(modifier)+" + "+triggerName;}
    /**
     * Mouse buttons and both the left and right variants of shift, control and alt map to shared
     * localized labels, so either side reads the same; any other input uses its own display text.
     */
    public static String formatInput(InputMappings.Input input){if(input==null)return ClientLang.get("screen.mmorpg.change_bind.none");String translationKey=input.func_197935_d();if("key.mouse.left".equals(translationKey))return ClientLang.get("screen.mmorpg.change_bind.lmb");if("key.mouse.right".equals(translationKey))return ClientLang.get("screen.mmorpg.change_bind.rmb");if("key.mouse.middle".equals(translationKey))return ClientLang.get("screen.mmorpg.change_bind.mmb");if("key.keyboard.left.shift".equals(translationKey)||"key.keyboard.right.shift".equals(translationKey))return ClientLang.get("screen.mmorpg.change_bind.shift");if("key.keyboard.left.control".equals(translationKey)||"key.keyboard.right.control".equals(translationKey))return ClientLang.get("screen.mmorpg.change_bind.ctrl");if("key.keyboard.left.alt".equals(translationKey)||"key.keyboard.right.alt".equals(translationKey))return ClientLang.get("screen.mmorpg.change_bind.alt");return input.func_237520_d_().getString();}
    private static void ensureLoaded(){if(!initialized)init();}
    private static InputMappings.Input copyInput(InputMappings.Input input){return input==null?null:InputMappings.func_197955_a(input.func_197935_d());}
}
