// Stand-in for Minecraft's net.minecraft.core.BlockPos: an immutable block position.
package net.minecraft.core;

/**
 * Unlike the game's class, this one has no Vec3i parent and no mutable form, just three fixed
 * coordinates.
 */
public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    /** toShortString. */
    public String m_123344_() {
        return x + ", " + y + ", " + z;
    }

    /** above. */
    public BlockPos m_7494_() {
        return new BlockPos(x, y + 1, z);
    }

    /** below. */
    public BlockPos m_7495_() {
        return new BlockPos(x, y - 1, z);
    }

    /** immutable. */
    public BlockPos m_7949_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
