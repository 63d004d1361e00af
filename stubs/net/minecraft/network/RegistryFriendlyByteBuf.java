// Stand-in for Minecraft's network buffer: a growable byte buffer with separate read and write positions.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class RegistryFriendlyByteBuf {
    private ByteBuffer data = ByteBuffer.allocate(64);
    private int readerIndex;

    private ByteBuffer reserve(int bytes) {
        if (data.remaining() < bytes) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(data.capacity() * 2, data.position() + bytes));
            bigger.put(data.flip());
            data = bigger;
        }
        return data;
    }

    private ByteBuffer read(int bytes) {
        if (readerIndex + bytes > data.position()) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        ByteBuffer view = data.duplicate().position(readerIndex).limit(readerIndex + bytes);
        readerIndex += bytes;
        return view;
    }

    public int writerIndex() { return data.position(); }

    public void writeInt(int v) { reserve(4).putInt(v); }

    public int readInt() { return read(4).getInt(); }

    public void writeDouble(double v) { reserve(8).putDouble(v); }

    public double readDouble() { return read(8).getDouble(); }

    /**
     * Prefixes a four-byte length and has no size cap, unlike the game, which writes a VarInt
     * length and rejects strings over 32767 characters.
     */
    public void writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        reserve(bytes.length).put(bytes);
    }

    public String readUtf() {
        int length = readInt();
        byte[] bytes = new byte[length];
        read(length).get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
