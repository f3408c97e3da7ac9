// Stand-in for Minecraft 1.16.5 (not the real game): equipment slots (hands and armor).
package net.minecraft.inventory;

public enum EquipmentSlotType {
    MAINHAND(Group.HAND, 0, 0, "mainhand"),
    OFFHAND(Group.HAND, 1, 5, "offhand"),
    FEET(Group.ARMOR, 0, 1, "feet"),
    LEGS(Group.ARMOR, 1, 2, "legs"),
    CHEST(Group.ARMOR, 2, 3, "chest"),
    HEAD(Group.ARMOR, 3, 4, "head");

    private final Group group;
    private final int index;
    private final int slotIndex;
    private final String name;

    EquipmentSlotType(Group group, int index, int slotIndex, String name) {
        this.group = group;
        this.index = index;
        this.slotIndex = slotIndex;
        this.name = name;
    }

    public Group getSlotType() {
        return group;
    }

    /** Index within its group: hands 0-1, armor 0 (feet) to 3 (head). */
    public int getIndex() {
        return index;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public String getName() {
        return name;
    }

    public static EquipmentSlotType fromString(String name) {
        for (EquipmentSlotType slot : values()) {
            if (slot.name.equals(name)) {
                return slot;
            }
        }
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }

    public enum Group {
        HAND,
        ARMOR
    }
}
