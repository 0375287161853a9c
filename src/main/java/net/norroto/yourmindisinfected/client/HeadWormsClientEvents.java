package net.norroto.yourmindisinfected.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Client-side events.
 *
 * Handles:
 * - Rare, short-lived darkness events that show the worm overlay.
 */
@EventBusSubscriber(
    modid = "head_worms",
    value = Dist.CLIENT)
public class HeadWormsClientEvents {

  private static final RandomSource RANDOM = RandomSource.create();

  /**
   * Counted down only while no darkness event is active; 300 ticks at 20 ticks per second is 15
   * seconds.
   */
  private static int ticksUntilNextEvent = 300; // first event after ~15s
  private static boolean darknessEvent = false;
  private static int darknessTicksRemaining = 0;

  /**
   * Returns true while a darkness event is active.
   */
  public static boolean isDarknessEventActive() {
    return darknessEvent;
  }

  @SubscribeEvent
  public static void onPlayerTick(PlayerTickEvent.Post event) {
    Minecraft mc = Minecraft.getInstance();
    LocalPlayer player = mc.player;
    // Tick events also fire for other players, so only the local player advances the timers, once
    // per tick.
    if (player == null || event.getEntity() != player) return;
    if (!player.level().isClientSide()) return;

    // Handle active darkness event
    if (darknessEvent) {
      darknessTicksRemaining--;
      if (darknessTicksRemaining <= 0) {
        darknessEvent = false;
        // Clamped so a later event never starts with a negative remainder.
        darknessTicksRemaining = 0;
        // Next event in 30 to 119 seconds
        ticksUntilNextEvent = (20 * (30 + RANDOM.nextInt(90)));
      }
      // Returning here keeps the next-event countdown from also running on the tick the event
      // ends.
      return;
    }

    ticksUntilNextEvent--;
    if (ticksUntilNextEvent <= 0) {
      // The countdown is not reset here; it is reset only when the event finishes.
      startDarknessEvent();
    }
  }

  /**
   * Duration is 100 to 220 ticks. The overlay always gets 100 ticks, so for most of the event the
   * darkness flag outlasts the worms.
   */
  private static void startDarknessEvent() {
    darknessEvent = true;
    // Duration: 5 to 12 seconds
    darknessTicksRemaining = (20 * (5 + RANDOM.nextInt(8)));

    // Show the worm overlay
    WormOverlay.activateWorms(100);
  }
}
