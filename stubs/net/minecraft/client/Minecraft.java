// Stand-in for the Minecraft client: its level and player, client ticks, and frames drawn into a recording buffer.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public final GameRenderer gameRenderer = new GameRenderer();
    /** What this client received and played, in order, for the stand-in game to report. */
    public final List<String> log = new ArrayList<>();
    private final ResourceManager resourceManager;
    private Map<EntityType<?>, EntityRenderer<?>> renderers;

    /** resourcePacks: folders or zips holding assets/, lowest priority first. */
    public Minecraft(List<Path> resourcePacks) {
        this.resourceManager = new ResourceManager("assets", resourcePacks);
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public void tick() {
        if (level != null) level.tickEntities();
        // Only the Post tick event is posted; NeoForge also posts ClientTickEvent.Pre before the
        // tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Draws one frame: every client entity with a renderer goes into the returned buffer. */
    @SuppressWarnings("unchecked")
    public BufferBuilder renderFrame(float partialTick) {
        if (renderers == null) renderers = EntityRenderers.createEntityRenderers();
        // No RenderFrameEvent.Post follows, unlike NeoForge, which posts one after the frame.
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(partialTick));
        Camera camera = gameRenderer.getMainCamera();
        camera.setup(player);
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(camera, camera.getYRot(), camera.getXRot()));
        camera.setRotation(angles.getYaw(), angles.getPitch());
        BufferBuilder buffer = new BufferBuilder();
        for (Entity entity : level.entitiesForRendering()) {
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) renderers.get(entity.getType());
            Vec3 offset = entity.position().subtract(camera.getPosition());
            if (renderer == null || !entity.shouldRenderAtSqrDistance(offset.lengthSqr())) continue;
            PoseStack pose = new PoseStack();
            pose.translate(offset.x, offset.y, offset.z);
            // Every entity gets full brightness, 0xF000F0; Minecraft looks up each entity's light
            // at its position.
            renderer.render(entity, entity.getYRot(), partialTick, pose, type -> buffer, 0xF000F0);
        }
        return buffer;
    }
}
