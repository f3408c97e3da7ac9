// Stand-in for Minecraft 1.16.5 (not the real game): a name of a folder or file inside the world folder.
package net.minecraft.world.storage;

public class FolderName {
    public static final FolderName field_237253_i_ = new FolderName(".");

    private final String fileName;

    public FolderName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "/" + fileName;
    }
}
