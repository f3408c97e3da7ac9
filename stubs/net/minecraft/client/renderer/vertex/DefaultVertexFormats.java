// Stand-in for Minecraft 1.16.5 (not the real game): DefaultVertexFormats, the formats the mod names.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    public static final VertexFormat field_181706_f = new VertexFormat("POSITION_COLOR");
}
