package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mmorpg.item.ModItems;
import dev.mmorpg.util.Lang;

import java.util.List;

import net.minecraft.entity.player.ServerPlayerEntity;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void modLoadsPlayerGetsTheBookAndCommandsAnswer() {
        ServerPlayerEntity player = TestGame.player("Starter", false);
        assertEquals(1, player.field_71071_by.func_213901_a(ModItems.TUTORIAL_BOOK.get()));

        List<String> told = TestGame.run("/party help");
        assertTrue(told.contains(Lang.text("command.mmorpg.party.help.title").getString()), told.toString());
    }
}
