/*
 * Hides the same sections around renderSectionLayer as a hide-then-restore pair. At HEAD, each
 * section whose chunk FakeMissingChunkManager marks hidden is moved out of visibleSections into a
 * per-renderer buffer. At RETURN, the buffer is added back and cleared. Removal goes through the
 * iterator. Both handlers declare the target method's full parameter list (render type, camera
 * position, matrices) but use none of these parameters.
 */
package net.norroto.yourmindisinfected.mixin;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.norroto.yourmindisinfected.client.FakeMissingChunkManager;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.core.BlockPos;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public class LevelRendererMixin {

    @Shadow
    @Final
    private ObjectArrayList<SectionRenderDispatcher.RenderSection> visibleSections;

    /**
     * Owned by each LevelRenderer instance. It is filled at HEAD and emptied at RETURN of the same
     * call.
     */
    private final List<SectionRenderDispatcher.RenderSection> head_worms$temporarilyHidden = new ArrayList<>();

    // Temporarily remove sections of hidden chunks before the layer is rendered
    @Inject(
        method = "renderSectionLayer",
        at = @At("HEAD")
    )
    private void head_worms$hideFakeChunks(RenderType renderType,
                                           double camX,
                                           double camY,
                                           double camZ,
                                           Matrix4f modelViewMatrix,
                                           Matrix4f projectionMatrix,
                                           CallbackInfo ci) {

        // Clearing first stops sections left from an earlier call from being re-added a second
        // time.
        head_worms$temporarilyHidden.clear();

        // Iterator removal lets sections be dropped while scanning without any index bookkeeping.
        Iterator<SectionRenderDispatcher.RenderSection> it = visibleSections.iterator();
        while (it.hasNext()) {
            SectionRenderDispatcher.RenderSection section = it.next();
            BlockPos origin = section.getOrigin();

            // The shift turns a block origin into a chunk coordinate, for example x = 35 gives cx
            // = 2 and x = -16 gives cx = -1.
            int cx = origin.getX() >> 4;
            int cz = origin.getZ() >> 4;

            if (FakeMissingChunkManager.isChunkHidden(cx, cz)) {
                head_worms$temporarilyHidden.add(section);
                it.remove();
            }
        }
    }

    /**
     * Runs when renderSectionLayer returns, so the hidden sections are missing only for the draw
     * of this layer.
     */
    @Inject(
        method = "renderSectionLayer",
        at = @At("RETURN")
    )
    private void head_worms$restoreFakeChunks(RenderType renderType,
                                              double camX,
                                              double camY,
                                              double camZ,
                                              Matrix4f modelViewMatrix,
                                              Matrix4f projectionMatrix,
                                              CallbackInfo ci) {

        // Does nothing when no chunk was hidden for this layer.
        if (!head_worms$temporarilyHidden.isEmpty()) {
            // Sections go back at the end of the list, so their former positions are not kept.
            visibleSections.addAll(head_worms$temporarilyHidden);
            head_worms$temporarilyHidden.clear();
        }
    }
}
