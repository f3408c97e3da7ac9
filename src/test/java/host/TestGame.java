package host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.util.Lang;

import net.minecraft.entity.player.ServerPlayerEntity;
import standin.ChatLog;

/** One game per test run: the mod can be loaded only once in a JVM, as in the real game. */
final class TestGame {
    private static ExampleHost host;

    private TestGame() {
    }

    static synchronized ExampleHost host() {
        if (host == null) {
            try {
                File dir = Files.createTempDirectory("mmorpg-test").toFile();
                System.setProperty("standin.gameDir", dir.getPath());
                File world = new File(dir, "world");
                // No monster joins possessed by chance: the tests that want one ask for it.
                world.mkdirs();
                Files.write(new File(world, "dispersion-world.properties").toPath(),
                        "Possessed.BaseChancePercent=0\nPossessed.DailyGrowthPercent=0\n".getBytes("ISO-8859-1"));
                host = ExampleHost.start(world, "Steve");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    private static int players;

    /** Logs a new player in (each test its own, away from the others, so tests don't share state) and follows its input. */
    static ServerPlayerEntity player(String name, boolean op) {
        ServerPlayerEntity player = host().login(name, op);
        player.func_70634_a(256.5D * ++players, player.func_226278_cu_(), 0.5D);
        return player;
    }

    static PlayerData data(ServerPlayerEntity player) {
        return PlayerDataCapability.get(player).orElseThrow(IllegalStateException::new);
    }

    /** What the player reads for that key and arguments. */
    static String text(String key, Object... args) {
        return Lang.text(key, args).getString();
    }

    /** Runs host lines and returns what the current player was told meanwhile. */
    static List<String> run(String... lines) {
        ExampleHost h = host();
        String name = h.player.func_200200_C_().getString();
        int before = ChatLog.of(name).size();
        try {
            for (String line : lines) {
                h.run(line);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        List<String> all = ChatLog.of(name);
        return all.subList(before, all.size());
    }
}
