// Stand-in for Minecraft's net.minecraft.world.InteractionResult: the outcome of a use.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** consumesAction. */
    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME;
    }
}
