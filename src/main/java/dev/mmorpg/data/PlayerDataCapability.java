/*
 * Gives every player entity its own PlayerData object that Forge can look up and save. register
 * adds the type to Forge's capability manager, attach puts a fresh Provider on each player, and
 * get reads the object back. Provider converts the data to and from NBT through the storage held
 * by PLAYER_DATA, so that field must already be filled in before any save or load.
 */
package dev.mmorpg.data;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.nbt.INBT;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class PlayerDataCapability {
    /**
     * Stays null until Forge fills it in once the type is registered; get, serializeNBT and
     * deserializeNBT all dereference it.
     */
    @CapabilityInject(PlayerData.class)
    public static Capability<PlayerData> PLAYER_DATA = null;

    public static void register() {
        CapabilityManager.INSTANCE.register(PlayerData.class, new PlayerDataStorage(), PlayerData::new);
    }

    public static LazyOptional<PlayerData> get(PlayerEntity player) {
        return player.getCapability(PLAYER_DATA);
    }

    public static class Provider implements ICapabilitySerializable<INBT> {
        private final PlayerData data = new PlayerData();
        private final LazyOptional<PlayerData> opt = LazyOptional.of(() -> data);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // Any other capability gets an empty optional, so lookups for other capabilities on
            // the player find nothing here.
            return cap == PLAYER_DATA ? opt.cast() : LazyOptional.empty();
        }

        @Override
        public INBT serializeNBT() {
            return PLAYER_DATA.getStorage().writeNBT(PLAYER_DATA, data, null);
        }

        @Override
        public void deserializeNBT(INBT nbt) {
            PLAYER_DATA.getStorage().readNBT(PLAYER_DATA, data, null, nbt);
        }
    }

    public static void attach(AttachCapabilitiesEvent<?> event) {
        if (event.getObject() instanceof PlayerEntity) {
            event.addCapability(new ResourceLocation("mmorpg", "player_data"), new Provider());
        }
    }
}
