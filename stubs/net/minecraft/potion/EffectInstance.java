// Stand-in for Minecraft 1.16.5 (not the real game): an active effect (effect, duration, amplifier, flags).
package net.minecraft.potion;

import net.minecraft.entity.LivingEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class EffectInstance implements Comparable<EffectInstance> {
    private final Effect potion;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean showParticles;
    private boolean showIcon;

    public EffectInstance(Effect potion) { this(potion, 0, 0); }

    public EffectInstance(Effect potion, int duration) { this(potion, duration, 0); }

    public EffectInstance(Effect potion, int duration, int amplifier) { this(potion, duration, amplifier, false, true); }

    public EffectInstance(Effect potion, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this(potion, duration, amplifier, ambient, showParticles, showParticles);
    }

    public EffectInstance(Effect potion, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.potion = potion;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
        this.showIcon = showIcon;
    }

    public EffectInstance(EffectInstance other) {
        this(other.potion, other.duration, other.amplifier, other.ambient, other.showParticles, other.showIcon);
    }

    /** combine: a stronger or longer instance of the same effect replaces this one's level/duration. */
    public boolean func_199308_a(EffectInstance other) {
        if (this.potion != other.potion) return false;
        boolean changed = false;
        if (other.amplifier > this.amplifier) {
            this.amplifier = other.amplifier;
            this.duration = other.duration;
            changed = true;
        } else if (other.amplifier == this.amplifier && this.duration < other.duration) {
            this.duration = other.duration;
            changed = true;
        }
        if (!other.ambient && this.ambient || changed) {
            this.ambient = other.ambient;
            changed = true;
        }
        if (other.showParticles != this.showParticles) {
            this.showParticles = other.showParticles;
            changed = true;
        }
        if (other.showIcon != this.showIcon) {
            this.showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    public Effect func_188419_a() { return potion; }

    public int func_76459_b() { return duration; }

    public int func_76458_c() { return amplifier; }

    public boolean func_82720_e() { return ambient; }

    public boolean func_188418_e() { return showParticles; }

    public boolean func_205348_f() { return showIcon; }

    /** tick: runs the effect's periodic action when due, counts down; false once it has run out. */
    public boolean func_76455_a(LivingEntity entity, Runnable onChange) {
        if (duration > 0) {
            if (potion.func_76397_a(duration, amplifier)) func_76457_b(entity);
            --duration;
        }
        return duration > 0;
    }

    /** performEffect */
    public void func_76457_b(LivingEntity entity) {
        if (duration > 0) potion.func_76394_a(entity, amplifier);
    }

    /** getEffectName */
    public String func_76453_d() { return potion.func_76393_a(); }

    /** write */
    public CompoundNBT func_82719_a(CompoundNBT nbt) {
        nbt.func_74768_a("Id", Effect.func_188409_a(potion));
        if (potion.getRegistryName() != null) nbt.func_74778_a("EffectName", potion.getRegistryName().toString());
        nbt.func_74768_a("Amplifier", amplifier);
        nbt.func_74768_a("Duration", duration);
        nbt.func_74757_a("Ambient", ambient);
        nbt.func_74757_a("ShowParticles", showParticles);
        nbt.func_74757_a("ShowIcon", showIcon);
        return nbt;
    }

    /** read */
    public static EffectInstance func_82722_b(CompoundNBT nbt) {
        Effect effect = null;
        if (nbt.func_150297_b("EffectName", 8)) {
            effect = ForgeRegistries.POTIONS.getValue(
                    new ResourceLocation(nbt.func_74779_i("EffectName")));
        }
        if (effect == null) effect = Effect.func_188412_a(nbt.func_74762_e("Id"));
        if (effect == null) return null;
        return new EffectInstance(effect, nbt.func_74762_e("Duration"), nbt.func_74762_e("Amplifier"),
                nbt.func_74767_n("Ambient"), nbt.func_74767_n("ShowParticles"), nbt.func_74767_n("ShowIcon"));
    }

    @Override
    public int compareTo(EffectInstance o) {
        return Integer.compare(Effect.func_188409_a(potion), Effect.func_188409_a(o.potion));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EffectInstance)) return false;
        EffectInstance e = (EffectInstance) o;
        return duration == e.duration && amplifier == e.amplifier && ambient == e.ambient && potion.equals(e.potion);
    }

    @Override
    public int hashCode() { return 31 * (31 * potion.hashCode() + duration) + amplifier + (ambient ? 1 : 0); }

    @Override
    public String toString() {
        return func_76453_d() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration;
    }
}
