/*
 * Entry point of a Forge mod that wires every subsystem into the game at load time. The
 * constructor runs once: it starts client-only setup on the client, attaches the content registers
 * to the mod event bus, and adds a common-setup listener. It then registers the gameplay handler
 * objects and a command listener on the global Forge bus. Later, common setup sets up the player
 * data capability and networking, and each command registration event adds all command trees to
 * the server dispatcher.
 */
package dev.mmorpg;

import dev.mmorpg.attribute.AttributeSystem;
import dev.mmorpg.block.ModBlocks;
import dev.mmorpg.classsystem.AdminClassSystem;
import dev.mmorpg.classsystem.ClassSystem;
import dev.mmorpg.classsystem.DruidFormHitboxHandler;
import dev.mmorpg.classsystem.ExtendedClassSystem;
import dev.mmorpg.classsystem.PossessedMobSystem;
import dev.mmorpg.classsystem.SlasherSystem;
import dev.mmorpg.classsystem.SoulSceptreSystem;
import dev.mmorpg.classsystem.StunSystem;
import dev.mmorpg.client.ClientSetup;
import dev.mmorpg.command.ClassCommands;
import dev.mmorpg.command.HudCommand;
import dev.mmorpg.command.LevelCommand;
import dev.mmorpg.command.PartyCommands;
import dev.mmorpg.command.SceptreCommands;
import dev.mmorpg.command.StatsCommands;
import dev.mmorpg.command.TitleCommands;
import dev.mmorpg.command.TraderSpawnCommand;
import dev.mmorpg.data.BaseMechanicsSystem;
import dev.mmorpg.data.DragonEggSystem;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.data.PlayerDataEvents;
import dev.mmorpg.effect.ModEffects;
import dev.mmorpg.enchant.ModEnchantments;
import dev.mmorpg.entity.ModEntities;
import dev.mmorpg.item.ItemRaritySystem;
import dev.mmorpg.item.ModItems;
import dev.mmorpg.net.NetworkHandler;
import dev.mmorpg.party.PartyManager;
import dev.mmorpg.stamina.StaminaSystem;
import dev.mmorpg.tile.ModTileEntities;
import dev.mmorpg.trader.TraderEvents;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(MMORPGMod.MOD_ID)
public class MMORPGMod {

    public static final String MOD_ID = "mmorpg";

    public MMORPGMod() {
        // The mod bus carries lifecycle and registry events for this mod only. Gameplay events go
        // through MinecraftForge.EVENT_BUS instead.
        final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Client-Init nur auf Client ausführen
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> () -> ClientSetup.init(modBus));

        // Registry (DeferredRegister)
        ModBlocks.REGISTER.register(modBus);
        // Each DeferredRegister must be attached to the mod bus here, before registry events fire;
        // otherwise its entries are never created.
        ModItems.REGISTER.register(modBus);
        ModEnchantments.REGISTER.register(modBus);
        ModEffects.REGISTER.register(modBus);
        ModTileEntities.REGISTER.register(modBus);
        ModEntities.REGISTER.register(modBus);

        // Common setup
        modBus.addListener(this::onCommonSetup);

        // Gameplay Systems anhängen
        MinecraftForge.EVENT_BUS.register(new PlayerDataEvents());
        // Each instance's event handler methods receive Forge gameplay events from now on; these
        // objects live as long as the bus holds them.
        MinecraftForge.EVENT_BUS.register(new DragonEggSystem());
        MinecraftForge.EVENT_BUS.register(new BaseMechanicsSystem());
        MinecraftForge.EVENT_BUS.register(new StaminaSystem());
        MinecraftForge.EVENT_BUS.register(new PartyManager());
        MinecraftForge.EVENT_BUS.register(new ClassSystem());
        MinecraftForge.EVENT_BUS.register(new AdminClassSystem());
        MinecraftForge.EVENT_BUS.register(new ExtendedClassSystem());
        MinecraftForge.EVENT_BUS.register(new DruidFormHitboxHandler());
        MinecraftForge.EVENT_BUS.register(new SoulSceptreSystem());
        MinecraftForge.EVENT_BUS.register(new SlasherSystem());
        MinecraftForge.EVENT_BUS.register(new StunSystem());
        MinecraftForge.EVENT_BUS.register(new PossessedMobSystem());
        MinecraftForge.EVENT_BUS.register(new AttributeSystem());
        MinecraftForge.EVENT_BUS.register(new ItemRaritySystem());
        MinecraftForge.EVENT_BUS.register(new TraderEvents());

        // Commands
        MinecraftForge.EVENT_BUS.addListener(this::onRegisterCommands);
    }

    private void onCommonSetup(final FMLCommonSetupEvent event) {
        PlayerDataCapability.register();
        NetworkHandler.init();
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        // Every command class gets the same dispatcher from the event, so all their commands end
        // up in one server command tree.
        LevelCommand.register(event.getDispatcher());
        StatsCommands.register(event.getDispatcher());
        PartyCommands.register(event.getDispatcher());
        ClassCommands.register(event.getDispatcher());
        SceptreCommands.register(event.getDispatcher());
        TraderSpawnCommand.register(event.getDispatcher());
        HudCommand.register(event.getDispatcher());
        TitleCommands.register(event.getDispatcher());
    }
}
