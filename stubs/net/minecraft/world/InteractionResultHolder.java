// Stand-in for Minecraft's net.minecraft.world.InteractionResultHolder: an outcome with its object.
package net.minecraft.world;

/**
 * Unlike Minecraft's class, gives no getter for the held object.
 */
public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    /** sidedSuccess. */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>(clientSide ? InteractionResult.SUCCESS : InteractionResult.CONSUME, object);
    }

    /** pass. */
    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }

    /** host: getResult. */
    public InteractionResult getResult() {
        return result;
    }
}
