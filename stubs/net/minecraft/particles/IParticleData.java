// Stand-in for Minecraft 1.16.5 (not the real game): a particle to show (nothing is drawn).
package net.minecraft.particles;

public interface IParticleData {
    /** getType */
    ParticleType<?> func_197554_b();

    /** getParameters: the particle id as text. */
    String func_197555_a();
}
