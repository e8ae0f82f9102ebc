// Stand-in for Forge's net.minecraftforge.event.level.SleepFinishedTimeEvent: the night is skipped to a new day time.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class SleepFinishedTimeEvent extends Event {
    private final Level level;
    private final long newTime;

    public SleepFinishedTimeEvent(Level level, long newTime) {
        this.level = level;
        this.newTime = newTime;
    }

    public Level getLevel() {
        return level;
    }

    public long getNewTime() {
        return newTime;
    }
}
