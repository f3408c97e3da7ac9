/*
 * Persists per-dimension sets of block positions in one WorldSavedData entry, each position stored
 * as the long from func_218275_a. get loads the data from the storage of the world returned by
 * func_241755_D_ whenever a server exists, so worlds of one server share a single instance keyed
 * by dimension string. markPlaced adds a position, while consumeMarker and clearMarker remove one,
 * and consumeMarker also reports whether it was present. Each of the three marks the data dirty
 * only when a set actually changed. The NBT read and write round-trip the map as a list of
 * dimension/positions compounds.
 */
package dev.mmorpg.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.storage.WorldSavedData;

public class PlacedOreTrackerData extends WorldSavedData {
    private static final String DATA_NAME = "mmorpg_placed_ore_tracker";

    /**
     * Keys are dimension strings and values hold packed positions. The remove paths drop emptied
     * sets and loading skips empty arrays, so a present key always has at least one marker.
     */
    private final Map<String, Set<Long>> placedOrePositions = new HashMap<>();

    public PlacedOreTrackerData() {
        super(DATA_NAME);
    }

    public static PlacedOreTrackerData get(ServerWorld world) {
        ServerWorld storageWorld = world.func_73046_m() != null ? world.func_73046_m().func_241755_D_() : world;
        // The constructor reference supplies a fresh instance when the storage holds none under
        // DATA_NAME.
        return storageWorld.func_217481_x().func_215752_a(PlacedOreTrackerData::new, DATA_NAME);
    }

    public void markPlaced(String dimensionKey, BlockPos pos) {
        if (dimensionKey == null || dimensionKey.isEmpty() || pos == null) {
            return;
        }
        Set<Long> positions = placedOrePositions.computeIfAbsent(dimensionKey, key -> new HashSet<>());
        // HashSet.add returns false for a position already recorded, so marking the same block
        // twice does not dirty the data.
        if (positions.add(pos.func_218275_a())) {
            this.func_76185_a();
        }
    }

    /**
     * Returns true only when the marker existed and was removed. A second call for the same
     * position therefore returns false, which lets callers act once per marked block.
     */
    public boolean consumeMarker(String dimensionKey, BlockPos pos) {
        if (dimensionKey == null || dimensionKey.isEmpty() || pos == null) {
            return false;
        }
        Set<Long> positions = placedOrePositions.get(dimensionKey);
        if (positions == null) {
            return false;
        }
        boolean removed = positions.remove(pos.func_218275_a());
        if (removed) {
            // Dropping the emptied set keeps empty dimensions out of the map and out of the saved
            // list.
            if (positions.isEmpty()) {
                placedOrePositions.remove(dimensionKey);
            }
            this.func_76185_a();
        }
        return removed;
    }

    /**
     * Performs the same removal as consumeMarker but without a result, for callers that only need
     * the marker gone.
     */
    public void clearMarker(String dimensionKey, BlockPos pos) {
        if (dimensionKey == null || dimensionKey.isEmpty() || pos == null) {
            return;
        }
        Set<Long> positions = placedOrePositions.get(dimensionKey);
        if (positions == null) {
            return;
        }
        if (positions.remove(pos.func_218275_a())) {
            if (positions.isEmpty()) {
                placedOrePositions.remove(dimensionKey);
            }
            this.func_76185_a();
        }
    }

    @Override
    public void func_76184_a(CompoundNBT tag) {
        // Clearing first makes a load replace the markers in memory rather than merge with them.
        placedOrePositions.clear();
        // NBT type 10 selects compound entries, so list items of any other type are not read.
        ListNBT dimensionList = tag.func_150295_c("dimensions", 10);
        for (int i = 0; i < dimensionList.size(); i++) {
            CompoundNBT dimensionTag = dimensionList.func_150305_b(i);
            String dimensionKey = dimensionTag.func_74779_i("dimension");
            if (dimensionKey == null || dimensionKey.isEmpty()) {
                continue;
            }
            // A missing positions entry reads as an empty array, so that dimension is skipped.
            long[] positionsArray = dimensionTag.func_197645_o("positions");
            if (positionsArray.length == 0) {
                continue;
            }
            Set<Long> positions = new HashSet<>();
            for (long packedPos : positionsArray) {
                positions.add(packedPos);
            }
            if (!positions.isEmpty()) {
                placedOrePositions.put(dimensionKey, positions);
            }
        }
    }

    @Override
    public CompoundNBT func_189551_b(CompoundNBT tag) {
        ListNBT dimensionList = new ListNBT();
        for (Map.Entry<String, Set<Long>> entry : placedOrePositions.entrySet()) {
            if (entry.getKey() == null || entry.getKey().isEmpty() || entry.getValue().isEmpty()) {
                continue;
            }
            CompoundNBT dimensionTag = new CompoundNBT();
            dimensionTag.func_74778_a("dimension", entry.getKey());
            // The array is sized from the set and filled in the set's iteration order. That order
            // carries no meaning, because reading puts the values back into a HashSet.
            long[] positionsArray = new long[entry.getValue().size()];
            int index = 0;
            for (Long packedPos : entry.getValue()) {
                positionsArray[index++] = packedPos;
            }
            dimensionTag.func_197644_a("positions", positionsArray);
            dimensionList.add(dimensionTag);
        }
        // The list is written even when empty, so a save with no markers still stores an empty
        // dimensions list.
        tag.func_218657_a("dimensions", dimensionList);
        return tag;
    }
}
