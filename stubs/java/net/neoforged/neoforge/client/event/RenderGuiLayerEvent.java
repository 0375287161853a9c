package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's GUI layer event, posted by the game for each GUI layer drawn. */
public abstract class RenderGuiLayerEvent extends Event {
    private final GuiGraphics guiGraphics;

    protected RenderGuiLayerEvent(GuiGraphics guiGraphics) {
        this.guiGraphics = guiGraphics;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    public static class Post extends RenderGuiLayerEvent {

        public Post(GuiGraphics guiGraphics) {
            super(guiGraphics);
        }
    }
}
