// Stand-in for Mojang's PoseStack: a stack of transform matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f())); }

    public Pose last() { return poses.peek(); }

    public void translate(double x, double y, double z) { last().pose().translate((float) x, (float) y, (float) z); }

    /**
     * Unlike Minecraft's Pose, this one has no normal matrix.
     */
    public record Pose(Matrix4f pose) {}
}
