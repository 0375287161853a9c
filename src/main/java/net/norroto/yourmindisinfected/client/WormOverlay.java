package net.norroto.yourmindisinfected.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Screen overlay for the "eye worms" GUI.
 *
 * - Transient mode (activateWorms(ticks)) → hides itself after the given ticks.
 * - Persistent mode (activatePersistentWorms()) → used by WormTakeoverManager
 * (until takeover ends).
 *
 * The overlay also controls framerate (via WormFrameRateManager)
 * whenever it is activated or deactivated.
 */
@EventBusSubscriber(modid = "head_worms", value = Dist.CLIENT)
public class WormOverlay {

    private static final ResourceLocation WORM_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("head_worms", "textures/screen/eyeworms.png");

    /**
     * Mode rules: persistent mode ignores wormsTicksRemaining, and every deactivation clears both
     * flags.
     */
    private static boolean wormsActive = false;
    private static boolean persistentWorms = false;
    private static int wormsTicksRemaining = 0;
    private static int animationTicks = 0;
    /**
     * ENTER_TICKS and EXIT_TICKS count player ticks, not frames, so each animation lasts 8 ticks,
     * or 0.4 seconds.
     */
    private static final int ENTER_TICKS = 8;
    private static final int EXIT_TICKS = 8;

    // --- Overlay activation helpers ---------------------------------------

    /**
     * Activate transient worm overlay for a number of ticks.
     */
    public static void activateWorms(int durationTicks) {
        // The appear sound plays only on a transition from hidden. Re-activating while shown just
        // restarts the timer and the enter animation.
        if (!wormsActive) {
            HeadWormsSounds.wormAppear();
        }

        // A transient activation replaces persistent mode, so it also ends a takeover overlay
        // without a leave sound.
        persistentWorms = false;
        wormsActive = true;
        wormsTicksRemaining = durationTicks;
        animationTicks = 0;

        // Enter worm-vision framerate.
        WormFrameRateManager.setWormsActive(true);
    }

    /**
     * Activate persistent worm overlay.
     * Stays until stopPersistentWorms().
     */
    public static void activatePersistentWorms() {
        if (!wormsActive) {
            HeadWormsSounds.wormAppear();
        }

        // The enter animation restarts only when coming from transient or hidden, not on repeat
        // persistent calls.
        if (!persistentWorms) {
            animationTicks = 0;
        }

        wormsActive = true;
        persistentWorms = true;

        // Enter worm-vision framerate immediately.
        WormFrameRateManager.setWormsActive(true);
    }

    /**
     * Stop persistent worms overlay, playing the leave sound once.
     */
    public static void stopPersistentWorms() {
        // Only persistent mode can be stopped here, so a transient overlay is left to its own
        // timer.
        if (!persistentWorms)
            return;

        HeadWormsSounds.wormLeave();

        persistentWorms = false;
        // The leave sound has already played above, so the private overload is told not to play it
        // again.
        deactivateWorms(false);
    }

    /**
     * Deactivate the overlay and play the leave sound.
     */
    public static void deactivateWorms() {
        deactivateWorms(true);
    }

    /**
     * Deactivate the overlay and restore the framerate.
     * - If playLeaveSound == true, play the worm_leave SFX when transitioning out.
     */
    private static void deactivateWorms(boolean playLeaveSound) {
        // Checking wormsActive keeps the leave sound from playing when the overlay is already
        // hidden.
        if (wormsActive && playLeaveSound) {
            HeadWormsSounds.wormLeave();
        }

        wormsActive = false;
        persistentWorms = false;
        wormsTicksRemaining = 0;
        animationTicks = 0;

        // Always releases the frame rate limit, even if the overlay was already inactive; the
        // manager ignores redundant calls.
        WormFrameRateManager.setWormsActive(false);
    }

    public static boolean areWormsActive() {
        return wormsActive;
    }

    public static boolean arePersistentWormsActive() {
        return persistentWorms;
    }

    // --- Rendering ---------------------------------------------------------

    @SubscribeEvent
    public static void onRenderGui(RenderGuiLayerEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Leaving the world skips the player tick handler, so this render path is what clears the
        // overlay and restores the frame rate.
        if (mc.player == null || mc.level == null) {
            if (wormsActive) {
                // Everything torn down; turn off worm vision and clear flag.
                deactivateWorms(false);
            }
            return;
        }

        // Drawn once a frame, after the last vanilla GUI layer.
        if (!wormsActive || !event.getName().equals(VanillaGuiLayers.SAVING_INDICATOR))
            return;

        GuiGraphics graphics = event.getGuiGraphics();
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();
        float scale = 1.0F;

        // The enter animation takes priority, so an overlay shorter than 8 ticks goes straight
        // from enter to hidden with no exit animation.
        if (animationTicks < ENTER_TICKS) {
            // Enter animation: start large, shrink to fill the screen.
            float progress = animationTicks / (float) ENTER_TICKS; // 0 → 1
            float startScale = 1.45F; // starts bigger than the screen
            float endScale = 1.0F; // fills the screen
            // Example: at animationTicks 4, progress is 0.5, so the scale is 1.45 - 0.45 * 0.5 =
            // 1.225.
            scale = startScale - ((startScale - endScale) * progress);
        } else if (!persistentWorms && wormsTicksRemaining < EXIT_TICKS) {
            // Exit animation: only for transient (timed) worms.
            float progress = 1.0F - (wormsTicksRemaining / (float) EXIT_TICKS); // 0 → 1
            // Example: with 2 ticks remaining, progress is 0.75, so the scale is 1.3375, mirroring
            // the enter zoom.
            scale = 1.0F + (0.45F * progress); // zoom out bigger
        }

        // Add a subtle living squirm.
        float squirm = (float) Math.sin(animationTicks * 0.8F) * 0.025F;
        // Adds ±0.025 on top of the animation scale, so an idle overlay varies between 0.975 and
        // 1.025.
        scale += squirm;

        int scaledWidth = (int) (screenWidth * scale);
        int scaledHeight = (int) (screenHeight * scale);
        // A scale above 1 gives negative offsets, centring the oversized texture so it overflows
        // every edge equally.
        int x = (screenWidth - scaledWidth) / 2;
        int y = (screenHeight - scaledHeight) / 2;

        // Texture size equals draw size, so the whole image is stretched once over the rectangle
        // without tiling.
        graphics.blit(WORM_TEXTURE,
                x, y, 0.0F, 0.0F,
                scaledWidth, scaledHeight,
                scaledWidth, scaledHeight);
    }

    // --- Tick logic --------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || event.getEntity() != player)
            return;
        if (!player.level().isClientSide())
            return;

        if (!wormsActive)
            return;

        // Advanced even in persistent mode, which keeps the squirm and enter animation moving.
        animationTicks++;

        // Persistent: stays active until explicitly stopped.
        if (persistentWorms) {
            return;
        }

        // Transient timed worms
        wormsTicksRemaining--;
        // Uses the public overload, so timed expiry plays the leave sound.
        if (wormsTicksRemaining <= 0) {
            // Timer ran out: hide the overlay and restore framerate.
            deactivateWorms();
        }
    }
}
