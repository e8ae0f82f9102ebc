// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named NBT values; absent keys read as 0, "", false or empty.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keys keep their insertion order here, so write and toString follow the order in which keys
     * were put. The game's compound keeps them in a hash map with no set order.
     */
    final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte m_7060_() {
        return 10;
    }


    public void m_128365_(String key, Tag tag) {
        tags.put(key, tag);
    }

    public void m_128344_(String key, byte v) {
        tags.put(key, new ValueTag((byte) 1, v));
    }

    public void m_128405_(String key, int v) {
        tags.put(key, new ValueTag((byte) 3, v));
    }

    public void m_128356_(String key, long v) {
        tags.put(key, new ValueTag((byte) 4, v));
    }



    public void m_128359_(String key, String v) {
        tags.put(key, new ValueTag((byte) 8, v));
    }

    public void m_128379_(String key, boolean v) {
        m_128344_(key, (byte) (v ? 1 : 0));
    }

    public void m_128382_(String key, byte[] v) {
        tags.put(key, new ValueTag((byte) 7, v));
    }

    public void m_128362_(String key, UUID id) {
        tags.put(key, new ValueTag((byte) 11, new int[]{(int) (id.getMostSignificantBits() >> 32),
                (int) id.getMostSignificantBits(), (int) (id.getLeastSignificantBits() >> 32), (int) id.getLeastSignificantBits()}));
    }


    private Number num(String key) {
        return tags.get(key) instanceof ValueTag v ? v.number() : 0;
    }

    public byte m_128445_(String key) {
        return num(key).byteValue();
    }

    public int m_128451_(String key) {
        return num(key).intValue();
    }

    public long m_128454_(String key) {
        return num(key).longValue();
    }



    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof ValueTag v && v.value instanceof String s ? s : "";
    }

    public byte[] m_128463_(String key) {
        return tags.get(key) instanceof ValueTag v && v.value instanceof byte[] b ? b : new byte[0];
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof ValueTag v && v.value instanceof int[] a && a.length == 4;
    }

    public UUID m_128342_(String key) {
        // A missing or malformed entry gives a UUID built from four zero ints here. The game's
        // getUUID fails on such an entry instead.
        int[] a = m_128403_(key) ? (int[]) ((ValueTag) tags.get(key)).value : new int[4];
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType == type) ? l : new ListTag();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type); 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.m_7060_() == type || type == 99 && t.m_7060_() >= 1 && t.m_7060_() <= 6);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Unlike the game's SNBT text, keys are never quoted and numbers carry no type letter, so
        // a byte 1 and an int 1 both print as 1.
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
