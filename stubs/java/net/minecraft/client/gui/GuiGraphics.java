package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the GUI renderer: records one frame's fills and blits instead of drawing them,
 * and reports a texture that is not in the resources, once.
 */
public class GuiGraphics {
    private static final Set<ResourceLocation> CHECKED = new HashSet<>();

    public record Fill(int x1, int y1, int x2, int y2, int colour) {
    }

    public record Blit(ResourceLocation texture, int x, int y, int width, int height) {
    }

    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int colour) {
        fills.add(new Fill(x1, y1, x2, y2, colour));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        // Each texture is checked once for the whole run. The game draws its missing-texture image
        // instead.
        if (CHECKED.add(texture) && GuiGraphics.class.getClassLoader()
                .getResource("assets/" + texture.namespace() + "/" + texture.path()) == null) {
            Minecraft.getInstance().show("missing texture " + texture);
        }
        blits.add(new Blit(texture, x, y, width, height));
    }
}
