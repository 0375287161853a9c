/*
 * Runs head-message events. While darkness is active, each tick has a 1 in 400 chance to start
 * one, and startMessageEvent can also be called directly. An event lasts 100 to 340 ticks and
 * alternates bursts of 20 copies of one image at random screen positions, shown for 20 to 60
 * ticks, with gaps of 5 to 15 ticks. The render handler only draws the positions the tick handler
 * picked. Separately, while darkness lasts, a timer sends one of three chat lines as the local
 * player every 160 to 400 ticks.
 */
package net.norroto.yourmindisinfected.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "head_worms", value = Dist.CLIENT)
public class HeadMessageOverlay {

    private static final ResourceLocation MESSAGE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath(
                    "head_worms",
                    "textures/screen/getoutofmyhead.png"
            );

    private static final Random RANDOM = new Random();

    private static final int MESSAGE_COUNT = 20;

    private static final int MESSAGE_WIDTH = 220;
    private static final int MESSAGE_HEIGHT = 45;

    /**
     * Filled by createMessageBurst and read every frame by onRenderGui.
     */
    private static final int[] messageX =
            new int[MESSAGE_COUNT];

    private static final int[] messageY =
            new int[MESSAGE_COUNT];

    private static boolean eventActive = false;
    private static boolean showingMessages = false;

    private static int eventTicksRemaining = 0;

    private static int messageDuration = 0;
    private static int messageCooldown = 0;
    /**
     * Counts down only while darkness is active and is not reset when darkness ends, so it resumes
     * where it left off; the first line comes after 200 darkness ticks.
     */
    private static int chatTimer = 20 * 10;

    public static void startMessageEvent() {

        // A call during an event is ignored, so its duration and sound are not restarted.
        if (eventActive) {
            return;
        }

        eventActive = true;
        HeadWormsSounds.headMessage();

        eventTicksRemaining =
                20 * (5 + RANDOM.nextInt(13));

        messageCooldown = 0;

        // The first burst appears at once, without a gap.
        createMessageBurst();
    }


    public static boolean isMessageEventActive() {
        return eventActive;
    }
    /**
     * Leaves chatTimer alone, so chat timing is independent of the event.
     */
    public static void stopMessageEvent() {

        eventActive = false;
        showingMessages = false;

        eventTicksRemaining = 0;
        messageDuration = 0;
        messageCooldown = 0;
    }

    @SubscribeEvent
    public static void onRenderGui(
            RenderGuiLayerEvent.Post event
    ) {

        Minecraft mc = Minecraft.getInstance();

        if (mc.player == null ||
                mc.level == null) {
            return;
        }

        // Images are drawn only during an event and only in the visible phase of a burst, once a
        // frame, after the last vanilla GUI layer.
        if (!eventActive ||
                !showingMessages ||
                !event.getName().equals(VanillaGuiLayers.SAVING_INDICATOR)) {
            return;
        }

        GuiGraphics gfx = event.getGuiGraphics();

        for (int i = 0; i < MESSAGE_COUNT; i++) {

            // The whole 220 by 45 texture is drawn at 1:1, since the region equals the texture
            // size; the 20 copies may overlap.
            gfx.blit(
                    MESSAGE_TEXTURE,
                    messageX[i],
                    messageY[i],
                    0.0F,
                    0.0F,
                    MESSAGE_WIDTH,
                    MESSAGE_HEIGHT,
                    MESSAGE_WIDTH,
                    MESSAGE_HEIGHT
            );
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(
            PlayerTickEvent.Post event
    ) {

        Minecraft mc = Minecraft.getInstance();

        if (mc.player == null ||
                event.getEntity() != mc.player) {
            return;
        }

        if (!mc.player.level().isClientSide()) {
            return;
        }

        // ----------------------------------
        // Sync with darkness overlay
        // ----------------------------------

        if (HeadWormsClientEvents.isDarknessEventActive()) {

            if (!eventActive) {

                // Chance to trigger only while
                // darkness event exists

                if (RANDOM.nextInt(400) == 0) {
                    startMessageEvent();
                }
            }

        } else {

            // This also ends, on the next tick, an event started directly through
            // startMessageEvent while darkness is off.
            if (eventActive) {
                stopMessageEvent();
            }
        }

        // ----------------------------------
        // Event handling
        // ----------------------------------

        if (eventActive) {

            eventTicksRemaining--;

            if (eventTicksRemaining <= 0) {

                stopMessageEvent();
                return;
            }

            if (showingMessages) {

                messageDuration--;

                if (messageDuration <= 0) {

                    showingMessages = false;

                    // The gap before the next burst is 5 to 15 ticks.
                    messageCooldown =
                            5 + RANDOM.nextInt(11);
                }

            } else {

                if (messageCooldown > 0) {
                    messageCooldown--;
                } else {
                    // Each new burst rolls fresh positions.
                    createMessageBurst();
                }
            }
        }

        // ----------------------------------
        // Chat spam with darkness
        // ----------------------------------

        if (HeadWormsClientEvents.isDarknessEventActive()) {

            chatTimer--;

            if (chatTimer <= 0) {

                sendRandomPlayerMessage();

                chatTimer =
                        20 * (8 + RANDOM.nextInt(13));
            }
        }
    }

    /**
     * x runs from 0 to width minus 221, so each image stays on screen; with width 427, x is 0 to
     * 206. Math.max(1, ...) keeps nextInt's bound positive on a screen narrower than the image,
     * which puts it at 0.
     */
    private static void createMessageBurst() {

        Minecraft mc = Minecraft.getInstance();

        int width =
                mc.getWindow().getGuiScaledWidth();

        int height =
                mc.getWindow().getGuiScaledHeight();

        for (int i = 0; i < MESSAGE_COUNT; i++) {

            messageX[i] =
                    RANDOM.nextInt(
                            Math.max(
                                    1,
                                    width - MESSAGE_WIDTH
                            )
                    );

            messageY[i] =
                    RANDOM.nextInt(
                            Math.max(
                                    1,
                                    height - MESSAGE_HEIGHT
                            )
                    );
        }

        // The burst stays visible for 20, 40 or 60 ticks.
        messageDuration =
                20 * (1 + RANDOM.nextInt(3));

        showingMessages = true;
    }

    /**
     * Picks one of three equally likely lines; the middle one repeats its phrase 1 to 3 times,
     * joined by spaces.
     */
    private static void sendRandomPlayerMessage() {

        Minecraft mc = Minecraft.getInstance();

        if (mc.player == null ||
                mc.player.connection == null) {
            return;
        }

        String message;

        int chance =
                RANDOM.nextInt(3);

        if (chance == 0) {

            message =
                    "Get these worms out of my head";

        } else if (chance == 1) {

            int repeats =
                    1 + RANDOM.nextInt(3);

            StringBuilder builder =
                    new StringBuilder();

            for (int i = 0; i < repeats; i++) {

                if (i > 0) {
                    builder.append(" ");
                }

                builder.append(
                        "Get out get out get out get out"
                );
            }

            message = builder.toString();

        } else {

            message =
                    "GET OUT OF MY HEAD";
        }

        // Sent as real chat through the connection, not a local-only message.
        mc.player.connection.sendChat(message);
    }
}
