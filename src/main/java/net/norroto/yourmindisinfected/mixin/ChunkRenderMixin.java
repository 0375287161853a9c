/*
 * Before each renderSectionLayer call, sections whose chunk FakeMissingChunkManager reports as
 * hidden are taken out of LevelRenderer's visibleSections list, and they are put back when the
 * call returns. Those chunks are skipped for that layer only, and the list is whole again for the
 * next call. The HEAD and RETURN injections share the hiddenSections buffer, so they work only as
 * a pair.
 */
package net.norroto.yourmindisinfected.mixin;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.norroto.yourmindisinfected.client.FakeMissingChunkManager;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public class ChunkRenderMixin {

	@Shadow
	@Final
	private ObjectArrayList<SectionRenderDispatcher.RenderSection> visibleSections;

	private final List<SectionRenderDispatcher.RenderSection> headWorms$hiddenSections = new ArrayList<>();

	@Inject(method = "renderSectionLayer", at = @At("HEAD"))
	private void headWorms$hideFakeChunks(CallbackInfo ci) {
		headWorms$hiddenSections.clear();

		// Remove sections and save them
		for (int i = visibleSections.size() - 1; i >= 0; i--) {
			SectionRenderDispatcher.RenderSection sec = visibleSections.get(i);

			// Shifting the block origin right by 4 gives its chunk coordinate and rounds toward
			// negative infinity, so x = -1 gives chunk -1.
			int chunkX = sec.getOrigin().getX() >> 4;
			int chunkZ = sec.getOrigin().getZ() >> 4;

			if (FakeMissingChunkManager.isChunkHidden(chunkX, chunkZ)) {
				headWorms$hiddenSections.add(sec);
				visibleSections.remove(i);
			}
		}
	}

	@Inject(method = "renderSectionLayer", at = @At("RETURN"))
	private void headWorms$restoreFakeChunks(CallbackInfo ci) {
		if (!headWorms$hiddenSections.isEmpty()) {
			// Restored sections are appended at the end, so the list's order can differ from
			// before the call.
			visibleSections.addAll(headWorms$hiddenSections);
			headWorms$hiddenSections.clear();
		}
	}
}
