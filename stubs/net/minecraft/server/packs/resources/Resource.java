// Stand-in for Minecraft's Resource: one file of a pack.
package net.minecraft.server.packs.resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Resource {
    private final byte[] data;

    public Resource(byte[] data) { this.data = data; }

    public InputStream open() { return new ByteArrayInputStream(data); }
}
