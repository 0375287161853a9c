package net.norroto.yourmindisinfected.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Client-only subscriber. The layer event fires for every GUI layer, so this draws once a frame,
 * after the last vanilla layer.
 */
@EventBusSubscriber(modid = "head_worms", value = Dist.CLIENT)
public class DarknessOverlay {

	/**
	 * Counts frames, not game ticks, so the flicker speed follows the frame rate.
	 */
	private static int flickerTimer = 0;
	private static boolean darkStage = false;

	@SubscribeEvent
	public static void onRenderGui(RenderGuiLayerEvent.Post event) {

		Minecraft mc = Minecraft.getInstance();

		if (mc.player == null || mc.level == null
				|| !event.getName().equals(VanillaGuiLayers.SAVING_INDICATOR)) {
			return;
		}

		// ----------------------------------
		// Permanent darkness
		// ----------------------------------

		flickerTimer++;

		// Every 12 frames the tint switches between its two alpha levels.
		if (flickerTimer >= 12) {
			flickerTimer = 0;
			darkStage = !darkStage;
		}

		GuiGraphics gfx = event.getGuiGraphics();

		int width = mc.getWindow().getGuiScaledWidth();
		int height = mc.getWindow().getGuiScaledHeight();

		// Always-on flickering tint
		int permanentDarkness =
				darkStage ? 0x22000000 : 0x11000000;

		// Fills the whole GUI-scaled screen with translucent black. Alpha is the top byte of the
		// ARGB colour.
		gfx.fill(
				0,
				0,
				width,
				height,
				permanentDarkness
		);

		// ----------------------------------
		// Extra event darkness
		// ----------------------------------

		if (HeadWormsClientEvents.isDarknessEventActive()) {

			// Drawn on top of the permanent tint, so the two alphas stack while the event runs.
			int eventDarkness =
					darkStage ? 0x33000000 : 0x22000000;

			gfx.fill(
					0,
					0,
					width,
					height,
					eventDarkness
			);
		}
	}
}
