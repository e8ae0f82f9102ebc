// Stand-in for Forge's net.minecraftforge.eventbus.api.Event: base of all events, cancelable ones override isCancelable.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }

    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Not cancelable: " + getClass().getName());
        canceled = cancel;
    }
}
