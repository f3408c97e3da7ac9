// Stand-in for Minecraft 1.16.5 (not the real game): what each player (and "Server") was told, as plain text.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.util.text.ITextComponent;

public final class ChatLog {
    private static final Map<String, List<String>> LOG = new LinkedHashMap<String, List<String>>();
    /** Called with "[name] text" for every message received (set by the host). */
    public static Consumer<String> printer;

    private ChatLog() {
    }

    public static void receive(String playerName, ITextComponent msg) {
        String text = msg == null ? "" : msg.getString();
        List<String> list = LOG.get(playerName);
        if (list == null) {
            list = new ArrayList<String>();
            LOG.put(playerName, list);
        }
        list.add(text);
        if (printer != null) {
            printer.accept("[" + playerName + "] " + text);
        }
    }

    public static List<String> of(String playerName) {
        List<String> list = LOG.get(playerName);
        return list == null ? Collections.<String>emptyList() : Collections.unmodifiableList(list);
    }

    public static void clear() {
        LOG.clear();
    }
}
