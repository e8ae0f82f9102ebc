// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: an effect with duration and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** getEffect. */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration in ticks. */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier. */
    public int m_19564_() {
        return amplifier;
    }
}
