// Stand-in for Minecraft's net.minecraft.world.phys.AABB: an axis-aligned box.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class AABB {
    private final double x1, y1, z1, x2, y2, z2;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.x1 = x1;
        this.y1 = y1;
        this.z1 = z1;
        this.x2 = x2;
        this.y2 = y2;
        this.z2 = z2;
    }

    /** The box of one block. */
    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    /** inflate. */
    public AABB m_82400_(double d) {
        return new AABB(x1 - d, y1 - d, z1 - d, x2 + d, y2 + d, z2 + d);
    }

    /** host: the corners {x1, y1, z1, x2, y2, z2} (the client's line renderer reads them). */
    public double[] corners() {
        return new double[] {x1, y1, z1, x2, y2, z2};
    }

    @Override
    public String toString() {
        return "AABB[" + x1 + ", " + y1 + ", " + z1 + "] -> [" + x2 + ", " + y2 + ", " + z2 + "]";
    }
}
