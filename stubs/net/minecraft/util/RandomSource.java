// Stand-in for Minecraft's net.minecraft.util.RandomSource: a seeded random source.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    /** host: create(seed). */
    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    /** nextInt(bound). */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    /** nextLong. */
    public long m_188505_() {
        return random.nextLong();
    }

    /** nextGaussian. */
    public double m_188583_() {
        return random.nextGaussian();
    }
}
