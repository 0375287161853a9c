package net.norroto.yourmindisinfected.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * "Apparition"-style takeover.
 *
 * When the player dies:
 *  - Persistent eye worms appear.
 *  - HeadMessageOverlay starts its message event.
 *  - After the takeover timer, disconnect and close the game.
 *
 * A death is detected when isAlive() switches from true to false.
 */
@EventBusSubscriber(modid = "head_worms", value = Dist.CLIENT)
public class WormTakeoverManager {

    /**
     * The logger name is independent of the mod id.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("HeadOfWorms");

    private static boolean takeoverActive = false;
    private static int takeoverTimer = 0;

    // Track if the player was alive on the previous tick
    private static boolean wasAlive = true;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;

        // If player is null or not in-world, reset state
        if (player == null || event.getEntity() != player) {
            // Any tick for another entity also resets the flag, so a local player who spawns dead
            // does not count as a death.
            wasAlive = true; // reset so next spawn can die again
            return;
        }

        // Only handle on client side
        if (!player.level().isClientSide())
            return;

        boolean isAlive = player.isAlive();

        // Detect the transition: alive (true) → not alive (false)
        // At this moment in time, the player just died.
        if (wasAlive && !isAlive) {
            // A second death during an active takeover does not restart the timer.
            if (!takeoverActive) {
                startTakeover();
            }
        }

        // Update state for next tick
        wasAlive = isAlive;

        // If no takeover is active, nothing else to do.
        if (!takeoverActive)
            return;

        // Takeover countdown
        if (takeoverTimer > 0) {
            takeoverTimer--;
            return;
        }

        // Timer finished → leave world permanently
        takeoverActive = false;
        leaveAndQuit(mc);
    }

    private static void startTakeover() {
        takeoverActive = true;
        takeoverTimer = 60; // ~3 seconds

        LOGGER.error("The worms took over");

        // Big apparition-style sound.
        HeadWormsSounds.takeover();

        // Persistent worm vision AND message event start now.
        WormOverlay.activatePersistentWorms();
        HeadMessageOverlay.startMessageEvent();
    }

    private static void leaveAndQuit(Minecraft mc) {
        // Stop persistent overlays (triggers leave sound & restores FPS).
        WormOverlay.stopPersistentWorms();

        if (mc.level != null) {
            mc.disconnect();
        }

        // The stop is queued on the client thread, so it runs after the current tick and the
        // disconnect have finished.
        mc.execute(() -> {
            LOGGER.error("The worms took over");
            mc.stop();
        });
    }
}
