// Stand-in for Minecraft 1.16.5 (not the real game): loads, caches and saves WorldSavedData as <folder>/<name>.dat.
package net.minecraft.world.storage;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;

public class DimensionSavedDataManager {
    private final Map<String, WorldSavedData> savedDatum = new LinkedHashMap<String, WorldSavedData>();
    private final File folder;

    public DimensionSavedDataManager(File folder) {
        this.folder = folder;
    }

    private File dataFile(String name) {
        return new File(folder, name + ".dat");
    }

    public <T extends WorldSavedData> T func_215752_a(Supplier<T> defaultSupplier, String name) {
        T data = func_215753_b(defaultSupplier, name);
        if (data == null) {
            data = defaultSupplier.get();
            savedDatum.put(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends WorldSavedData> T func_215753_b(Supplier<T> defaultSupplier, String name) {
        WorldSavedData data = savedDatum.get(name);
        if (data == null) {
            File file = dataFile(name);
            if (file.exists()) {
                try {
                    CompoundNBT root = CompressedStreamTools.func_74797_a(file);
                    data = defaultSupplier.get();
                    data.func_76184_a(root.func_74775_l("data"));
                    savedDatum.put(name, data);
                } catch (Exception e) {
                    throw new RuntimeException("Error loading saved data: " + name, e);
                }
            }
        }
        return (T) data;
    }

    /** Writes every dirty entry to its file. */
    public void save() {
        for (WorldSavedData data : savedDatum.values()) {
            if (!data.func_76188_b()) {
                continue;
            }
            CompoundNBT root = new CompoundNBT();
            root.func_218657_a("data", data.func_189551_b(new CompoundNBT()));
            root.func_74768_a("DataVersion", 2586);
            try {
                folder.mkdirs();
                CompressedStreamTools.func_74795_b(root, dataFile(data.getName()));
            } catch (Exception e) {
                throw new RuntimeException("Could not save data " + data.getName(), e);
            }
            data.setDirty(false);
        }
    }
}
