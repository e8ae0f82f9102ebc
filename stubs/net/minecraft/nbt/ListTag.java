// Stand-in for Minecraft's net.minecraft.nbt.ListTag: an NBT list of one element type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    byte elementType;

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public boolean add(Tag tag) {
        if (isEmpty()) elementType = tag.m_7060_();
        return super.add(tag);
    }

    /** getCompound(i): empty when out of range or not a compound. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }


    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.m_6426_());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(isEmpty() ? 0 : elementType);
        out.writeInt(size());
        for (Tag t : this) t.write(out);
    }
}
