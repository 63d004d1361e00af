/*
 * Draws each BoltEntity as a jagged, camera-facing ribbon from the entity's position to its end
 * point, plus one or two short side branches. render turns getEnd into an offset from the entity,
 * finds the camera and hands both to renderBolt. renderBolt builds a seeded zig-zag polyline, then
 * calls drawPolyline for the trunk and drawBranch for each branch. Every random choice comes from
 * the entity's seed, so a given bolt has the same shape in every frame. The render type is
 * resolved once and kept in static state shared by all renderer instances.
 */
package com.dalsalin.exception_api_extension.client;

import com.dalsalin.exception_api_extension.ExceptionApiExtension;
import com.dalsalin.exception_api_extension.common.entity.BoltEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Field;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.ModList;

import org.joml.Matrix4f;

/**
 * 闪电实体渲染器（多段折线 + 细 lightning RenderType）。
 *
 * <p>每个 BoltEntity 渲染为一组 QUADS：主干多段折线（直径约 0.03 格，alpha=0.8）+ 至多
 * 2 根分叉短段。
 *
 * <h3>Iris / Oculus 支持</h3>
 * <p>通过反射读取 lightning RenderType（避免硬依赖 oculus）：
 * <ul>
 *   <li>Oculus 在 → 反射取 {@code LightningHandler.IRIS_LIGHTNING}；</li>
 *   <li>Oculus 不在 / 解析失败 → 回退 vanilla {@code RenderType.lightning()}。</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
public class BoltRenderer extends EntityRenderer<BoltEntity> {
    /**
     * Half the ribbon width in blocks, so the trunk is 0.03 wide; branches use 0.7 of it, which is
     * 0.0105 half-width.
     */
    private static final float HALF_WIDTH = 0.015f;
    /**
     * Opacity for every vertex, trunk and branches alike; renderBolt turns it into alpha 204.
     */
    private static final float MAX_ALPHA = 0.8f;
    private static final float BRANCH_WIDTH_FACTOR = 0.7f;
    /**
     * Upper bound on trunk segments; bolts of about 46 blocks or longer reach it.
     */
    private static final int MAX_SEGMENTS = 25;

    // null = 尚未解析；首次命中决定后不再改动
    private static RenderType cachedLightningRenderType;
    /**
     * Set when the reflective lookup throws, so the Iris path is not tried again.
     */
    private static boolean irisLookupFailed;

    public BoltRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(BoltEntity entity) {
        // The quads emitted below carry only position and color, with no texture coordinates.
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/misc/white.png");
    }

    @Override
    public void render(BoltEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The pose stack is already placed at the entity, so the bolt is built relative to the
        // origin and end is the offset to the end point.
        Vec3 start = Vec3.ZERO;
        Vec3 end = entity.getEnd().subtract(entity.position());
        double length = end.length();
        if (length < 0.0001) return;

        Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        Vec3 cameraPos = camera.getPosition();
        Vec3 midPoint = entity.position().add(end.scale(0.5));
        // toCamera is worked out in world space from the bolt's midpoint. It only supplies a
        // direction for turning the quads toward the viewer, so one vector serves every segment.
        Vec3 toCamera = cameraPos.subtract(midPoint);

        VertexConsumer vc = bufferSource.getBuffer(getLightningRenderType());
        Matrix4f pose = poseStack.last().pose();

        renderBolt(entity.getSeed(), start, end, entity.getColor(), vc, pose, toCamera);
    }

    /**
     * 解析 lightning RenderType；Oculus 已加载时优先取 Iris 预配置版本。
     *
     * <p>这里用反射避免编译期依赖。
     */
    private static RenderType getLightningRenderType() {
        // The first call fixes the render type for the rest of the session, whether that is the
        // Iris one or the vanilla fallback.
        if (cachedLightningRenderType != null) return cachedLightningRenderType;
        RenderType found = RenderType.lightning();
        // The Iris class is looked up by name only when oculus is loaded. Catching Throwable sends
        // a missing class, a missing field or a linkage error to the vanilla fallback.
        if (!irisLookupFailed && ModList.get().isLoaded("oculus")) {
            try {
                Class<?> handler = Class.forName("net.irisshaders.iris.pathways.LightningHandler");
                Field f = handler.getField("IRIS_LIGHTNING");
                Object value = f.get(null);
                // A field value that is not a RenderType keeps the vanilla choice.
                if (value instanceof RenderType rt) found = rt;
            } catch (Throwable t) {
                irisLookupFailed = true;
                ExceptionApiExtension.LOGGER.warn(
                        "[LightningDebug] 反射获取 IRIS_LIGHTNING 失败，退回原版 lightning", t);
            }
        }
        cachedLightningRenderType = found;
        return cachedLightningRenderType;
    }

    private static void renderBolt(int seed, Vec3 start, Vec3 end, int color,
                                   VertexConsumer vc, Matrix4f pose, Vec3 toCamera) {
        Vec3 dir = end.subtract(start);
        double length = dir.length();
        if (length < 0.0001) {
            ExceptionApiExtension.LOGGER.warn("[LightningDebug] renderBolt: length too small ({}), skipping", length);
            return;
        }

        Vec3 forward = dir.scale(1.0 / length);
        Vec3 up = new Vec3(0, 1, 0);
        // When the bolt is almost vertical, crossing it with +Y would give a near-zero vector, so
        // +Z serves as the reference instead.
        if (Math.abs(forward.dot(up)) > 0.99) {
            up = new Vec3(0, 0, 1);
        }
        // forward, perpA and perpB form an orthonormal frame, so offsets along perpA and perpB
        // move points sideways without changing how far along the bolt they sit.
        Vec3 perpA = forward.cross(up).normalize();
        Vec3 perpB = perpA.cross(forward).normalize();

        // There are two segments plus one per two blocks, clamped to 2..25. A 10-block bolt gets 2
        // + 5 = 7 segments and 8 points; a 60-block bolt is capped at 25.
        int segments = Mth.clamp(2 + (int) (length / 2.0), 2, MAX_SEGMENTS);
        int numPoints = segments + 1;
        RandomSource random = RandomSource.create(seed);

        double[] offA = new double[numPoints];
        double[] offB = new double[numPoints];
        double ca = 0, cb = 0;
        // A random walk built from the last point backwards. The last point gets offset 0, and
        // each earlier point adds a step of -0.5 to 0.5 in 0.1 increments on each axis, so offA[0]
        // holds the full sum.
        for (int i = numPoints - 1; i >= 0; i--) {
            offA[i] = ca;
            offB[i] = cb;
            ca += (random.nextInt(11) - 5) * 0.1;
            cb += (random.nextInt(11) - 5) * 0.1;
        }

        double fixA = offA[0], fixB = offB[0];
        double lastA = offA[numPoints - 1], lastB = offB[numPoints - 1];
        Vec3[] points = new Vec3[numPoints];
        // Subtracting the straight line between the first and last offsets pins both ends. At t =
        // 0, dcA is offA[0] - fixA = 0; at t = 1 it is offA[last] - lastA = 0. The trunk therefore
        // meets start and end exactly, while interior points keep their wiggle.
        for (int i = 0; i < numPoints; i++) {
            double t = (double) i / (numPoints - 1);
            double dcA = offA[i] - fixA * (1 - t) - lastA * t;
            double dcB = offB[i] - fixB * (1 - t) - lastB * t;
            points[i] = start
                    .add(forward.scale(length * t))
                    .add(perpA.scale(dcA))
                    .add(perpB.scale(dcB));
        }

        // Only the low 24 bits of color are read as RGB; alpha comes from MAX_ALPHA instead of the
        // top byte.
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int alpha = (int) (MAX_ALPHA * 255);

        drawPolyline(points, numPoints, perpA, HALF_WIDTH, r, g, b, alpha, vc, pose, toCamera);

        // Bolts shorter than 8 blocks get one branch and longer ones two; branch length scales
        // with the average trunk segment.
        int branches = (length < 8.0) ? 1 : 2;
        double avgSegLen = length / segments;
        for (int bi = 0; bi < branches; bi++) {
            drawBranch(seed, bi, points, numPoints, forward, perpA, perpB,
                    avgSegLen, r, g, b, alpha, vc, pose, toCamera);
        }
    }

    private static void drawPolyline(Vec3[] points, int count, Vec3 fallbackPerp,
                                     float halfW, int r, int g, int b, int alpha,
                                     VertexConsumer vc, Matrix4f pose, Vec3 toCamera) {
        // Each segment becomes its own quad, and neighbouring quads simply overlap at their shared
        // point.
        for (int i = 0; i < count - 1; i++) {
            Vec3 a = points[i];
            Vec3 bPt = points[i + 1];
            Vec3 seg = bPt.subtract(a);
            double segLen = seg.length();
            if (segLen < 0.0001) continue;

            Vec3 segDir = seg.scale(1.0 / segLen);
            // Crossing the segment direction with the camera vector gives a width axis
            // perpendicular to both, so the ribbon faces the viewer. When a segment points
            // straight at the camera the cross product vanishes, and fallbackPerp is used instead.
            Vec3 widthDir = segDir.cross(toCamera);
            double wlen = widthDir.length();
            if (wlen < 0.0001) {
                widthDir = fallbackPerp;
            } else {
                widthDir = widthDir.scale(1.0 / wlen);
            }
            widthDir = widthDir.scale(halfW);

            // The corners run a-w, a+w, b+w, b-w, going around the quad in order so the four
            // vertices form a single quad.
            float x0 = (float) (a.x - widthDir.x), y0 = (float) (a.y - widthDir.y), z0 = (float) (a.z - widthDir.z);
            float x1 = (float) (a.x + widthDir.x), y1 = (float) (a.y + widthDir.y), z1 = (float) (a.z + widthDir.z);
            float x2 = (float) (bPt.x + widthDir.x), y2 = (float) (bPt.y + widthDir.y), z2 = (float) (bPt.z + widthDir.z);
            float x3 = (float) (bPt.x - widthDir.x), y3 = (float) (bPt.y - widthDir.y), z3 = (float) (bPt.z - widthDir.z);

            vc.addVertex(pose, x0, y0, z0).setColor(r, g, b, alpha);
            vc.addVertex(pose, x1, y1, z1).setColor(r, g, b, alpha);
            vc.addVertex(pose, x2, y2, z2).setColor(r, g, b, alpha);
            vc.addVertex(pose, x3, y3, z3).setColor(r, g, b, alpha);
        }
    }

    private static void drawBranch(int boltSeed, int branchIdx, Vec3[] mainPoints, int numMain,
                                   Vec3 forward, Vec3 perpA, Vec3 perpB, double avgSegLen,
                                   int r, int g, int b, int alpha,
                                   VertexConsumer vc, Matrix4f pose, Vec3 toCamera) {
        // Each branch gets its own deterministic stream from the bolt seed offset by branchIdx *
        // 7919 + 1, so branches 0 and 1 differ from each other and from the trunk.
        RandomSource brng = RandomSource.create(boltSeed + branchIdx * 7919L + 1L);
        // The start index lies in 1..numMain - 2, so a branch never leaves from either end.
        // numMain is at least 3, which keeps the nextInt bound positive.
        int startIdx = 1 + brng.nextInt(numMain - 2);
        Vec3 bStart = mainPoints[startIdx];
        // Branch length is 0.5 to 1.0 times the average segment length. For a 10-block bolt with 7
        // segments, that is about 0.71 to 1.43 blocks.
        double bLen = avgSegLen * (0.5 + brng.nextDouble() * 0.5);
        double angle = brng.nextDouble() * Math.PI * 2.0;
        // A random direction on the circle around the trunk, plus half of forward, makes each
        // branch lean toward the bolt's end.
        Vec3 bDir = perpA.scale(Math.cos(angle)).add(perpB.scale(Math.sin(angle))).add(forward.scale(0.5));
        bDir = bDir.length() < 0.0001 ? perpA : bDir.normalize();

        final int bPts = 3;
        Vec3[] branchPts = new Vec3[bPts];
        branchPts[0] = bStart;
        // Two more points sit at half and at full branch length, each nudged by -0.15 to 0.15
        // blocks along perpA and perpB.
        for (int i = 1; i < bPts; i++) {
            double t = (double) i / (bPts - 1);
            double jitter = 0.03;
            branchPts[i] = bStart
                    .add(bDir.scale(bLen * t))
                    .add(perpA.scale((brng.nextInt(11) - 5) * jitter))
                    .add(perpB.scale((brng.nextInt(11) - 5) * jitter));
        }
        float bHalfW = HALF_WIDTH * BRANCH_WIDTH_FACTOR;
        drawPolyline(branchPts, bPts, perpA, bHalfW, r, g, b, alpha, vc, pose, toCamera);
    }
}
