/*
 * Plays short, non-positional UI sounds from the head_worms namespace. play builds a resource
 * location from the id, wraps it in a variable-range SoundEvent and gives a UI sound instance to
 * the client's sound manager. Each named wrapper fixes the volume and pitch for one cue.
 */
package net.norroto.yourmindisinfected.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class HeadWormsSounds {

	/**
	 * A private constructor keeps the class static-only.
	 */
	private HeadWormsSounds() {
	}

	public static void play(String id, float volume, float pitch) {
		Minecraft mc = Minecraft.getInstance();

		// Returns without playing anything when the client has no sound manager.
		if (mc.getSoundManager() == null)
			return;

		ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("head_worms", id);
		// A new SoundEvent is built from the location on every call, so "worm_appear" becomes
		// head_worms:worm_appear and must match a sound the mod defines.
		SoundEvent event = SoundEvent.createVariableRangeEvent(loc);

		mc.getSoundManager().play(
				SimpleSoundInstance.forUI(event, volume, pitch));
	}

	// -- Quick wrappers --
	public static void wormAppear() {
		play("worm_appear", 1.0f, 1.0f);
	}

	public static void wormLeave() {
		play("worm_leave", 0.9f, 1.0f);
	}

	public static void headMessage() {
		play("head_message", 0.8f, 1.0f);
	}

	public static void apparition() {
		play("apparition", 0.75f, 0.9f);
	}

	public static void stare() {
		play("stare", 1.0f, 1.0f);
	}

	public static void nearbyPlayer() {
		play("nearby_player", 0.75f, 1.0f);
	}

	public static void chunkGlitch() {
		play("chunk_glitch", 0.9f, 1.0f);
	}

	/**
	 * The takeover cue is the only one with a volume above 1.0.
	 */
	public static void takeover() {
		play("takeover", 1.2f, 0.9f);
	}
}
