// Stand-in for Minecraft's net.minecraft.nbt.NbtIo: binary NBT for packets and saves.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {
    }

    /**
     * Only the compound's payload is written. The game writes a root header first, the type byte
     * 10 and an empty name, so the two formats do not read each other.
     */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        tag.write(out);
    }

    /**
     * The root is read as a bare compound payload with no leading type byte or name, unlike the
     * game's reader.
     */
    public static CompoundTag read(DataInput in) throws IOException {
        return (CompoundTag) readTag((byte) 10, in);
    }

    private static Tag readTag(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return new ValueTag(type, in.readByte());
            case 3: return new ValueTag(type, in.readInt());
            case 4: return new ValueTag(type, in.readLong());
            case 5: return new ValueTag(type, in.readFloat());
            case 6: return new ValueTag(type, in.readDouble());
            case 7: { byte[] b = new byte[in.readInt()]; in.readFully(b); return new ValueTag(type, b); }
            case 8: return new ValueTag(type, in.readUTF());
            case 9: {
                byte element = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) list.add(readTag(element, in));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    tag.tags.put(key, readTag(t, in));
                }
                return tag;
            }
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new ValueTag(type, a); }
            // Short (2) and long array (12) tags, which the game reads, end here with an
            // IOException.
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
