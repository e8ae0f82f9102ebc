// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: where listeners register and events are posted.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the @SubscribeEvent static methods of a class, or the instance methods of an object. */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);

    /** post: true when a listener canceled the event. */
    boolean post(Event event);
}
