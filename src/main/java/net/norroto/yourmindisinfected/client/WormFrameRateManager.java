package net.norroto.yourmindisinfected.client;

import net.minecraft.client.Minecraft;

/**
 * Simple helper to lower the frame rate limit to 10 FPS, the lowest the option takes, while eye
 * worms are active and restore the previous limit when they disappear.
 */
public class WormFrameRateManager {

    /**
     * Guards both transitions so repeated calls with the same value neither overwrite the saved
     * limit nor restore it twice.
     */
    private static boolean wormsActive = false;

    // Store the previous FPS limit
    private static Integer previousFrameRate = null;

    /**
     * Call this whenever you toggle worm visibility.
     */
    public static void setWormsActive(boolean active) {
        Minecraft mc = Minecraft.getInstance();

        // 1) Enter worm-vision: force a low FPS limit
        if (active && !wormsActive) {
            // Save the player's current FPS limit
            previousFrameRate = mc.options.framerateLimit().get();

            // Force game to 10 FPS
            mc.options.framerateLimit().set(10);
            wormsActive = true;
        }

        // 2) Exit worm-vision: restore previous FPS
        if (!active && wormsActive) {
            // Null only if no activation was recorded, in which case the current limit is left as
            // it is.
            if (previousFrameRate != null) {
                mc.options.framerateLimit().set(previousFrameRate);
            }
            previousFrameRate = null;
            wormsActive = false;
        }
    }

    public static boolean areWormsActive() {
        return wormsActive;
    }
}
