// Stand-in for Minecraft's net.minecraft.world.entity.Entity: something in a level with an id, a position and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final UUID uuid;
    private final RandomSource random = RandomSource.create(System.nanoTime());
    private Level level;
    protected double x;
    protected double y;
    protected double z;
    public int f_19797_;
    private CompoundTag persistentData = new CompoundTag();
    private RemovalReason removalReason;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() {
        return uuid;
    }

    /** level. */
    public Level m_9236_() {
        return level;
    }

    /** host: setLevel. */
    public void setLevel(Level level) {
        this.level = level;
    }

    /** host: setPos. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** blockPosition. */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** distanceToSqr. */
    public double m_20275_(double px, double py, double pz) {
        return (x - px) * (x - px) + (y - py) * (y - py) + (z - pz) * (z - pz);
    }

    /** setDeltaMovement. */
    public void m_20334_(double dx, double dy, double dz) {
    }

    /** getRandom. */
    public RandomSource m_217043_() {
        return random;
    }

    /** getServer. */
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    /** Forge: getPersistentData. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** host: replaces the persistent data on load. */
    public void setPersistentData(CompoundTag tag) {
        persistentData = tag;
    }

    /** host: one game tick. */
    public void tick() {
        f_19797_++;
    }

    /** host: discard. */
    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /** host: remove; the level lets listeners know it left. */
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        level.removeEntity(this);
    }

    /** host: isRemoved. */
    public boolean isRemoved() {
        return removalReason != null;
    }

    /** getRemovalReason: null while the entity is in its level. */
    public RemovalReason m_146911_() {
        return removalReason;
    }

    public enum RemovalReason {
        DISCARDED(true),
        UNLOADED_TO_CHUNK(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        /** shouldDestroy. */
        public boolean m_146965_() {
            return destroy;
        }
    }
}
