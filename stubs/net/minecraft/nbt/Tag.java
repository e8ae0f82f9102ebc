// Stand-in for Minecraft's net.minecraft.nbt.Tag: one NBT value with its type id.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    /** getId: 1 byte, 3 int, 4 long, 5 float, 6 double, 7 byte[], 8 string, 9 list, 10 compound, 11 int[]. */
    byte m_7060_();

    /** copy. */
    Tag m_6426_();

    /** host: binary form. */
    void write(DataOutput out) throws IOException;
}
