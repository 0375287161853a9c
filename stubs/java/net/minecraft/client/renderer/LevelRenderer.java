package net.minecraft.client.renderer;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

import org.joml.Matrix4f;

/**
 * Stand-in for the level renderer: each frame it lists one section for every chunk within the
 * render distance of the camera as visible, and renders one layer, noting the sections drawn.
 */
public class LevelRenderer {
    private static final int RENDER_DISTANCE = 4;

    private final ObjectArrayList<SectionRenderDispatcher.RenderSection> visibleSections = new ObjectArrayList<>();

    /** The host's: the sections the last layer drew, and how many were visible once it was done. */
    public final List<SectionRenderDispatcher.RenderSection> drawn = new ArrayList<>();
    public int visibleAfterRender;

    public void renderLevel(Entity camera) {
        ChunkPos centre = camera.chunkPosition();
        int sectionY = ((int) Math.floor(camera.getY()) >> 4) << 4;
        visibleSections.clear();
        for (int x = centre.x - RENDER_DISTANCE; x <= centre.x + RENDER_DISTANCE; x++) {
            for (int z = centre.z - RENDER_DISTANCE; z <= centre.z + RENDER_DISTANCE; z++) {
                visibleSections.add(new SectionRenderDispatcher.RenderSection(new BlockPos(x << 4, sectionY, z << 4)));
            }
        }
        renderSectionLayer(new RenderType(), camera.getX(), camera.getEyeY(), camera.getZ(), new Matrix4f(), new Matrix4f());
        visibleAfterRender = visibleSections.size();
    }

    /**
     * Every argument is ignored here. The game uses them to draw the layer's visible sections.
     */
    private void renderSectionLayer(RenderType renderType, double camX, double camY, double camZ,
            Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        drawn.clear();
        drawn.addAll(visibleSections);
    }

    public void allChanged() {
        Minecraft.getInstance().show("renderer rebuilt");
    }
}
