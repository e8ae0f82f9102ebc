// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: a status effect, beneficial or harmful.
package net.minecraft.world.effect;

public class MobEffect {
    private final String id;
    private final boolean beneficial;

    /** host: an effect by vanilla id. */
    public MobEffect(String id, boolean beneficial) {
        this.id = id;
        this.beneficial = beneficial;
    }

    /** isBeneficial. */
    public boolean m_19486_() {
        return beneficial;
    }

    /** getDescriptionId. */
    public String m_19481_() {
        return "effect.minecraft." + id;
    }

    /** isInstantenous. */
    public boolean m_8093_() {
        return false;
    }
}
