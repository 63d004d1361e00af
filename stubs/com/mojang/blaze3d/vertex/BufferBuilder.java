// Stand-in for Mojang's BufferBuilder: records every vertex drawn into it (x, y, z, r, g, b, a).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public final List<float[]> vertices = new ArrayList<>();

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices.add(new float[] {x, y, z, 0, 0, 0, 0});
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        float[] last = vertices.get(vertices.size() - 1);
        last[3] = r;
        last[4] = g;
        last[5] = b;
        last[6] = a;
        return this;
    }
}
