// Stand-in for Minecraft's primitive NBT tags (byte, int, long, float, double, string, byte[], int[]).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

/**
 * A single class stands in for the game's separate tag class of each type, and only the type byte
 * tells the kinds apart.
 */
final class ValueTag implements Tag {
    final byte type;
    final Object value;

    ValueTag(byte type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        return type;
    }

    @Override
    public Tag m_6426_() {
        if (value instanceof byte[] b) return new ValueTag(type, b.clone());
        if (value instanceof int[] i) return new ValueTag(type, i.clone());
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (type) {
            case 1 -> out.writeByte((Byte) value);
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 5 -> out.writeFloat((Float) value);
            case 6 -> out.writeDouble((Double) value);
            case 7 -> { out.writeInt(((byte[]) value).length); out.write((byte[]) value); }
            case 8 -> out.writeUTF((String) value);
            default -> { int[] a = (int[]) value; out.writeInt(a.length); for (int v : a) out.writeInt(v); }
        }
    }

    Number number() {
        return value instanceof Number n ? n : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.type == type && Objects.deepEquals(t.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[]{value});
    }

    @Override
    public String toString() {
        if (value instanceof byte[] b) return Arrays.toString(b);
        if (value instanceof int[] i) return Arrays.toString(i);
        // Strings are wrapped in double quotes with no escaping, and numbers print without the
        // game's type letter, such as 1b for a byte or 1L for a long.
        return value instanceof String s ? "\"" + s + "\"" : String.valueOf(value);
    }
}
