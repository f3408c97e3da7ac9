// Stand-in for Minecraft 1.16.5 (not the real game): VertexFormat, just a name.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
