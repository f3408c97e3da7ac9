/*
 * Saves a PlayerData as the NBT its save method returns, and loads it back through load.
 */
package dev.mmorpg.data;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.INBT;
import net.minecraft.util.Direction;
import net.minecraftforge.common.capabilities.Capability;

public class PlayerDataStorage implements Capability.IStorage<PlayerData> {
    @Override
    public INBT writeNBT(Capability<PlayerData> capability, PlayerData instance, Direction side) {
        return instance.save();
    }

    @Override
    public void readNBT(Capability<PlayerData> capability, PlayerData instance, Direction side, INBT nbt) {
        // A tag that is not a compound is skipped, which leaves the instance as it was.
        if (nbt instanceof CompoundNBT) {
            instance.load((CompoundNBT) nbt);
        }
    }
}
