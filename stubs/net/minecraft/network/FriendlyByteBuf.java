// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: writes and reads packet fields as bytes in a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Wraps a netty ByteBuf and offers only these reads and writes, whereas Minecraft's class itself
 * extends ByteBuf and passes every ByteBuf call through.
 */
public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    /** host: the wrapped bytes. */
    public ByteBuf unwrap() {
        return buf;
    }

    /** writeVarInt: 7 bits a byte, low bits first, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    /** readVarInt. */
    public int m_130242_() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << 7 * i;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    /** writeUtf: the UTF-8 byte length as a varint, then the bytes; more than maxLength characters throws. */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        // Minecraft throws an EncoderException here and also rejects text whose UTF-8 form exceeds
        // three bytes per allowed character; this stub throws IllegalArgumentException and checks
        // only the character count.
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    /** readUtf. */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // Minecraft reports these oversize strings with a DecoderException; this stub uses
        // IllegalStateException.
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is not allowed (" + length + ", max " + maxLength * 3 + ")");
        }
        if (length > buf.readableBytes()) throw new IllegalStateException("Not enough bytes for a string of " + length);
        String s = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
        buf.skipBytes(length);
        if (s.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    /** writeUUID: most then least significant bits. */
    public FriendlyByteBuf m_130077_(UUID id) {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
        return this;
    }

    /** readUUID. */
    public UUID m_130259_() {
        return new UUID(buf.readLong(), buf.readLong());
    }

    /** writeItem: present flag, item id, count as one byte (as on the wire: counts above 127 do not survive), tag. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            buf.writeBoolean(false);
            return this;
        }
        buf.writeBoolean(true);
        m_130085_(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        buf.writeByte(stack.m_41613_());
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            buf.writeByte(0);
        } else {
            buf.writeByte(10);
            try {
                NbtIo.write(tag, new ByteBufOutputStream(buf));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return this;
    }

    /** readItem. */
    public ItemStack m_130267_() {
        if (!buf.readBoolean()) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(m_130281_()), buf.readByte());
        if (buf.readByte() != 0) {
            try {
                stack.m_41751_(NbtIo.read(new ByteBufInputStream(buf)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return stack;
    }

    /** writeBlockPos: packed in one long, x and z 26 bits, y 12 bits. */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        buf.writeLong(((long) pos.m_123341_() & 0x3FFFFFF) << 38 | ((long) pos.m_123343_() & 0x3FFFFFF) << 12
                | (long) pos.m_123342_() & 0xFFF);
        return this;
    }

    /** readBlockPos. */
    public BlockPos m_130135_() {
        long packed = buf.readLong();
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /** writeResourceLocation. */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130072_(id.toString(), 32767);
    }

    /** readResourceLocation. */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(32767));
    }

    /** writeEnum: the ordinal as a varint. */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum. */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        buf.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public FriendlyByteBuf writeLong(long value) {
        buf.writeLong(value);
        return this;
    }

    public long readLong() {
        return buf.readLong();
    }
}
