package net.minecraft.client.renderer.chunk;

import net.minecraft.core.BlockPos;

/** Stand-in for the section renderer: only its sections, known by their origin block. */
public class SectionRenderDispatcher {

    public static class RenderSection {
        private final BlockPos origin;

        public RenderSection(BlockPos origin) {
            this.origin = origin;
        }

        public BlockPos getOrigin() {
            return origin;
        }
    }
}
