/*
 * Drives the mod through the host's client tick by tick and checks what it shows, plays, draws and
 * spawns. InFreshClient builds each test's instance inside a newly started game loader, so each
 * test begins with its own client and its own static state, such as hidden chunks. The client's
 * shown list holds lines of the form "<tick> <text>", which tickOf searches. lastFrame holds the
 * fills and blits of the latest frame, which blits and runUntilFills read. runUntil takes an
 * absolute tick, so each test advances the game forward to the ticks it checks.
 */
package net.norroto.yourmindisinfected;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;

import host.InFreshClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.norroto.yourmindisinfected.client.FakeMissingChunkManager;
import net.norroto.yourmindisinfected.client.HeadWormsSounds;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The mod's jobs, each in a fresh client of the stand-in host, driven as the game and a player would. */
@ExtendWith(InFreshClient.class)
class HeadWormsTest {
    /**
     * Set when the test instance is built, which InFreshClient does inside the test's own game
     * loader, so this is the game that loader's Client.start created.
     */
    private final Minecraft mc = Minecraft.getInstance();

    // ---- Job 1: load

    @Test
    void hostFindsTheModAppliesBothMixinsAndRegistersItsSubscribers() {
        // Client.start shows these three lines at tick 0, before any tick runs: the mod id from
        // the metadata, the mixin simple names merged into LevelRenderer, and the subscribers
        // registered, listed in the sorted order of their class-file paths.
        assertTrue(mc.shown.contains("0 mod head_worms found"));
        assertTrue(mc.shown.contains("0 LevelRenderer carries mixins [ChunkRenderMixin, LevelRendererMixin]"));
        assertTrue(mc.shown.contains("0 registered 7 subscribers [DarknessOverlay, FakeCommunicationsManager, "
                + "FalsePlayerManager, HeadMessageOverlay, HeadWormsClientEvents, WormOverlay, WormTakeoverManager]"));
    }

    // ---- Job 2: permanent darkness

    @Test
    void permanentDarknessFlickersBetweenTwoAlphasEvery12Frames() {
        // At this limit the test collects exactly one fill per tick, because the expected list
        // below holds 25 fills for ticks 1 to 25.
        mc.options.framerateLimit().set(20);
        List<GuiGraphics.Fill> fills = new ArrayList<>();
        for (int tick = 1; tick <= 25; tick++) {
            mc.runUntil(tick);
            fills.addAll(mc.lastFrame.fills);
        }
        // Each fill covers the whole 427x240 GUI-scaled screen; ticks 1 to 11 expect alpha 0x11,
        // ticks 12 to 23 expect 0x22, and ticks 24 and 25 expect 0x11 again.
        assertEquals(IntStream.rangeClosed(1, 25)
                .mapToObj(callback -> new GuiGraphics.Fill(0, 0, 427, 240, callback >= 12 && callback < 24 ? 0x22000000 : 0x11000000))
                .toList(), fills);
    }

    // ---- Job 3: darkness events

    @Test
    void darknessEventDarkensTheScreenWithTheWormsAndComesAgainLater() {
        // Up to tick 299 only the permanent darkness fill is drawn; the event's fill is the second
        // one.
        mc.runUntil(299);
        assertEquals(1, mc.lastFrame.fills.size());
        mc.runUntil(310);
        assertEquals(300, tickOf("sound head_worms:worm_appear", 0));
        assertEquals(2, mc.lastFrame.fills.size());
        // Compared unsigned because an ARGB int with a high alpha byte is negative as a signed
        // int; the top byte, the alpha, dominates the comparison.
        assertTrue(Integer.compareUnsigned(mc.lastFrame.fills.get(1).colour(), mc.lastFrame.fills.get(0).colour()) > 0);

        // The fill can outlast the worm_leave sound at 399, so the end is only bounded to ticks
        // 400 to 540.
        int end = runUntilFills(1, 600);
        assertEquals(399, tickOf("sound head_worms:worm_leave", 0));
        assertTrue(end >= 400 && end <= 540, "darkness ended at " + end);
        // The following event must come 600 to 2390 ticks after the first one ended.
        int next = runUntilFills(2, end + 2400);
        assertTrue(next >= end + 600 && next <= end + 2390, "next darkness at " + next + " after " + end);
    }

    // ---- Job 4: worm overlay

    @Test
    void wormOverlayZoomsOverTheScreenAtTenFramesASecondAndZoomsOutAgain() {
        // The worms set the limit to 10 on appearing; resetting it to 20 lets the 98 ticks from
        // 301 to 398 yield the 98 worm blits checked below.
        mc.runUntil(300);
        assertEquals(10, mc.options.framerateLimit().get());
        mc.options.framerateLimit().set(20);
        List<GuiGraphics.Blit> worms = new ArrayList<>();
        for (int tick = 301; tick <= 398; tick++) {
            mc.runUntil(tick);
            worms.addAll(blits("eyeworms.png"));
        }
        assertEquals(98, worms.size());
        for (GuiGraphics.Blit blit : worms) {
            // Every worm blit is centred, so x and y are half the overflow: a width of 555 gives x
            // = (427 - 555) / 2 = -64.
            assertEquals((427 - blit.width()) / 2, blit.x());
            assertEquals((240 - blit.height()) / 2, blit.y());
        }
        // The zoom runs from more than 1.3 screens wide, through about the screen's width at the
        // middle blit, back to more than 1.3 screens wide.
        assertTrue(worms.get(0).width() > 427 * 1.3, "entering");
        assertEquals(427, worms.get(49).width(), 427 * 0.03);
        assertTrue(worms.get(97).width() > 427 * 1.3, "leaving");

        mc.runUntil(399);
        assertEquals(399, tickOf("sound head_worms:worm_leave", 0));
        assertEquals(120, mc.options.framerateLimit().get());
        assertTrue(blits("eyeworms.png").isEmpty());
        // tickOf gives -1 for text that was never shown.
        assertEquals(-1, tickOf("missing", 0));
    }

    // ---- Job 5: head messages and chat

    @Test
    void headMessagesBurstWhileDarkAndThePlayerSpeaksAfter200TicksOfDarkness() {
        mc.runUntil(300);
        join(10, 0);
        mc.runUntil(310);
        // The head message sound comes at 301, one tick after the worms at 300.
        assertEquals(301, tickOf("sound head_worms:head_message", 0));
        List<GuiGraphics.Blit> messages = blits("getoutofmyhead.png");
        assertEquals(20, messages.size());
        for (GuiGraphics.Blit message : messages) {
            // Each message is 220x45 and lies wholly on the 427x240 screen.
            assertTrue(message.width() == 220 && message.height() == 45);
            assertTrue(message.x() >= 0 && message.x() <= 427 - 220 && message.y() >= 0 && message.y() <= 240 - 45);
        }

        // Steps one tick at a time until the first chat line; the 3200 cap keeps the loop finite
        // if none comes.
        while (tickOf("chat", 0) < 0 && mc.ticks < 3200) {
            mc.runUntil(mc.ticks + 1);
        }
        int chat = tickOf("chat", 0);
        assertTrue(chat >= 499, "first chat at " + chat);
        String line = mc.shown.stream().filter(shown -> shown.startsWith(chat + " chat")).findFirst().orElseThrow();
        // The chat line is "<tick> chat <Dev> " and one of three phrases; the last is four "Get
        // out"s, optionally followed by one or two more groups of four.
        assertTrue(line.matches(chat + " chat <Dev> (Get these worms out of my head|GET OUT OF MY HEAD"
                + "|Get out get out get out get out( Get out get out get out get out){0,2})"), line);
        assertEquals(-1, tickOf("missing", 0));
    }

    // ---- Job 6: false player

    @Test
    void falsePlayerStandsFarAwayFacingThePlayerWhoTurnsToItAndSeesTheWorms() {
        mc.runUntil(602);
        // The player is the first entry of players(), so the false player added at 601 is the
        // second.
        assertEquals(601, tickOf("entity added: Dev", 1));
        Player copy = mc.level.players().get(1);
        assertSame(mc.player.getGameProfile(), copy.getGameProfile());
        double distance = Math.hypot(copy.getX() - mc.player.getX(), copy.getZ() - mc.player.getZ());
        // Distance is measured on the ground only, x and z, and must fall between 40 and 80
        // blocks.
        assertTrue(distance >= 40 && distance <= 80.001, "at " + distance);
        assertEquals(Minecraft.GROUND_Y + 1, copy.getY());
        // A facing of 0.999 allows about 2.6 degrees off straight, since acos(0.999) is about
        // 0.045 radians.
        assertTrue(facing(copy, mc.player) > 0.999);

        float yaw = mc.player.getYRot();
        // Until the worms appear, or tick 800, the player's yaw may change by at most about one
        // degree per tick.
        while (tickOf("sound head_worms:worm_appear", 602) < 0 && mc.ticks < 800) {
            mc.runUntil(mc.ticks + 1);
            assertEquals(yaw, mc.player.getYRot(), 1.001);
            yaw = mc.player.getYRot();
        }
        // 0.99 allows about 8 degrees off straight.
        assertTrue(facing(mc.player, copy) > 0.99, "worms at " + tickOf("sound head_worms:worm_appear", 602));
    }

    // ---- Job 7: fake encounter and chunk glitch

    @Test
    void fakeEncounterTradesHidesAChunkStaresAndEndsWhenThePlayerWalksAway() {
        mc.runUntil(1200);
        // Far from the false player, which the panic counts as a nearby player.
        mc.player.setPos(1000.5, mc.player.getY(), 0.5);
        mc.runUntil(1201);
        List<Player> pair = new ArrayList<>(mc.level.players());
        // Leaves only the two encounter players, after dropping the player and the false player
        // named Dev.
        pair.removeIf(player -> player == mc.player || player.getGameProfile().name().equals("Dev"));
        assertEquals(2, pair.size());
        assertNotEquals(pair.get(0).getGameProfile(), pair.get(1).getGameProfile());
        for (String what : List.of("sound head_worms:apparition", "renderer rebuilt", "sound head_worms:chunk_glitch")) {
            // The apparition, the rebuild and the chunk glitch all land on the same tick, 1201.
            assertEquals(1201, tickOf(what, 0), what);
        }
        double distance = Math.hypot((pair.get(0).getX() + pair.get(1).getX()) / 2 - mc.player.getX(),
                (pair.get(0).getZ() + pair.get(1).getZ()) / 2 - mc.player.getZ());
        // The pair's midpoint on the ground lies 18 to 30 blocks from the player.
        assertTrue(distance >= 17.999 && distance <= 30.001, "at " + distance);

        // Each trade hands over new stacks, though they may hold the same item as before.
        Set<ItemStack> held = Collections.newSetFromMap(new IdentityHashMap<>());
        // Held stacks are gathered by identity, so two equal stacks handed over by separate trades
        // still count twice; the pair must face each other on every tick.
        for (int tick = 1202; tick <= 1320; tick++) {
            mc.runUntil(tick);
            held.add(pair.get(0).getItemInHand(InteractionHand.MAIN_HAND));
            assertTrue(facing(pair.get(0), pair.get(1)) > 0.999 && facing(pair.get(1), pair.get(0)) > 0.999);
        }
        assertTrue(held.size() > 1, "held " + held);
        // One of the 81 sections is left out of drawing while the visible list keeps all 81.
        assertEquals(80, mc.levelRenderer.drawn.size());
        assertEquals(81, mc.levelRenderer.visibleAfterRender);
        ChunkPos beside = pair.get(0).chunkPosition();
        // A Manhattan distance of 1 picks the four chunks that share an edge with beside; only
        // three of them have a drawn section.
        assertEquals(3, mc.levelRenderer.drawn.stream().map(this::chunk)
                .filter(chunk -> Math.abs(chunk.x - beside.x) + Math.abs(chunk.z - beside.z) == 1).count());

        // After a darkness event the next is 30 s away, so it cannot make the stare's worms its own.
        runUntilFills(2, 6000);
        // The call before it waits for an event's second fill; this one waits for its end, and the
        // stare is expected the tick after.
        int stare = runUntilFills(1, 6300) + 1;
        // Five blocks from the first of the pair starts the stare.
        mc.player.setPos(pair.get(0).getX(), pair.get(0).getY(), pair.get(0).getZ() + 5);
        mc.runUntil(stare);
        assertEquals(stare, tickOf("sound head_worms:stare", 0));
        assertTrue(facing(pair.get(0), mc.player) > 0.999 && facing(pair.get(1), mc.player) > 0.999);
        assertEquals(10, mc.options.framerateLimit().get());
        mc.runUntil(stare + 39);
        // While the player stays 5 blocks away, the worms have not left by stare + 39.
        assertEquals(-1, tickOf("sound head_worms:worm_leave", stare));

        // Twenty blocks away ends the stare on the next tick, together with the limit reset and
        // both players' removal.
        mc.player.setPos(pair.get(0).getX(), pair.get(0).getY(), pair.get(0).getZ() + 20);
        mc.runUntil(stare + 40);
        for (String what : List.of("sound head_worms:worm_leave", "frame-rate limit set to 120", "entity removed: "
                + pair.get(0).getGameProfile().name(), "entity removed: " + pair.get(1).getGameProfile().name())) {
            assertEquals(stare + 40, tickOf(what, stare + 40), what);
        }
        // The first rebuild after the one at 1201 is at stare + 40, and by stare + 60 all 81
        // sections are drawn again.
        assertEquals(stare + 40, tickOf("renderer rebuilt", 1202));
        mc.runUntil(stare + 60);
        assertEquals(81, mc.levelRenderer.drawn.size());
    }

    // ---- Job 8: hidden chunks not drawn

    @Test
    void sectionsOfHiddenChunksAreLeftOutOfTheLayerAndStayInTheVisibleList() {
        // Hidden before the first tick, so the first frame leaves both chunks out: 79 of 81 drawn,
        // while all 81 stay visible.
        FakeMissingChunkManager.hideChunk(1, 0);
        FakeMissingChunkManager.hideChunk(-1, -1);
        mc.runUntil(1);
        assertEquals(79, mc.levelRenderer.drawn.size());
        assertEquals(81, mc.levelRenderer.visibleAfterRender);
        assertTrue(mc.levelRenderer.drawn.stream().map(this::chunk)
                .noneMatch(chunk -> chunk.x == 1 && chunk.z == 0 || chunk.x == -1 && chunk.z == -1));
        // Two rebuilds by tick 1; after the repeat hide and the show below, the count reaches only
        // 3.
        assertEquals(2, mc.shown.stream().filter(line -> line.endsWith(" renderer rebuilt")).count());

        // Hiding it again rebuilds nothing; showing it draws it again.
        FakeMissingChunkManager.hideChunk(1, 0);
        FakeMissingChunkManager.showChunk(1, 0);
        mc.runUntil(2);
        assertEquals(80, mc.levelRenderer.drawn.size());
        assertEquals(3, mc.shown.stream().filter(line -> line.endsWith(" renderer rebuilt")).count());
    }

    // ---- Job 9: panic near a real player

    @Test
    void realPlayerNearbyStartsAPanicThatPushesThePlayerAwayUntilTheyLeave() {
        mc.runUntil(10);
        // 10 blocks is inside the 12-block start distance, so all four panic cues follow on the
        // next tick.
        RemotePlayer other = join(10, 0);
        mc.runUntil(11);
        for (String what : List.of("sound head_worms:nearby_player", "sound head_worms:worm_appear",
                "sound head_worms:head_message", "frame-rate limit set to 10")) {
            assertEquals(11, tickOf(what, 0), what);
        }
        mc.runUntil(150);
        // The push takes the player beyond 10.5 blocks, towards lower x, away from the other
        // player, who stands at higher x.
        assertTrue(mc.player.distanceTo(other) > 10.5, "pushed to " + mc.player.distanceTo(other));
        assertTrue(mc.player.getX() < 0.5);
        assertEquals(-1, tickOf("sound head_worms:worm_leave", 0));

        // Twenty blocks is past the 18-block hold, so the panic ends on the next tick.
        other.setPos(mc.player.getX() + 20, mc.player.getY(), mc.player.getZ());
        mc.runUntil(151);
        assertEquals(151, tickOf("sound head_worms:worm_leave", 0));
        assertEquals(120, mc.options.framerateLimit().get());
    }

    // ---- Job 10: death takeover

    @Test
    void deathLetsTheWormsTakeOverThenLeavesTheWorldWithTheFalsePlayerAndStopsTheGame() {
        mc.runUntil(601);
        // System.err is captured to find the takeover message and restored in finally, so a
        // failing run does not leave it redirected.
        PrintStream console = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            mc.player.setHealth(0);
            mc.runUntil(2000);
        } finally {
            System.setErr(console);
        }
        assertTrue(log.toString().contains("The worms took over"));
        for (String what : List.of("sound head_worms:takeover", "sound head_worms:worm_appear",
                "sound head_worms:head_message", "frame-rate limit set to 10")) {
            // Death at 601 starts the takeover at 602, together with the worms, a message and the
            // low limit.
            assertEquals(602, tickOf(what, 602), what);
        }
        for (String what : List.of("sound head_worms:worm_leave", "frame-rate limit set to 120", "disconnected",
                "entity removed: Dev")) {
            // All of the takeover's end comes 60 ticks later, at 662.
            assertEquals(662, tickOf(what, 603), what);
        }
        // The game stops at 663 and its tick count stays there, although runUntil asked for 2000.
        assertEquals(663, tickOf("stopping", 0));
        assertEquals(663, mc.ticks);
    }

    // ---- The rules the jobs rest on

    @Test
    void withNoGroundNeitherTheFalsePlayerNorTheEncounterSpawnsAndBothTryAgain() {
        // A ground height one below the lowest buildable height leaves no place to stand, so
        // nothing is added.
        mc.level.groundY = mc.level.getMinBuildHeight() - 1;
        mc.runUntil(1300);
        assertEquals(-1, tickOf("entity added", 1));

        mc.level.groundY = Minecraft.GROUND_Y;
        mc.runUntil(1500);
        // Once there is ground again, the false player spawns on the first tick after 1300, and
        // the encounter follows at 1402.
        assertEquals(1301, tickOf("entity added: Dev", 1));
        assertEquals(1402, tickOf("sound head_worms:apparition", 0));
    }

    /**
     * At 1201 the old world holds the false player and the encounter pair, three players besides
     * the user.
     */
    @Test
    void inAnotherWorldTheFalsePlayerAndTheEncounterLeftInTheOldOneAreDropped() {
        mc.runUntil(1201);
        List<Player> left = new ArrayList<>(mc.level.players());
        left.remove(mc.player);
        mc.disconnect();
        mc.joinWorld();
        float yaw = mc.player.getYRot();
        mc.runUntil(1300);
        assertEquals(3, left.size());
        assertTrue(left.stream().allMatch(Entity::isRemoved));
        // The only rebuild from 1202 on is at 1202 itself; the unchanged yaw shows that nothing in
        // the new world turns the player.
        assertEquals(1202, tickOf("renderer rebuilt", 1202));
        assertEquals(yaw, mc.player.getYRot());
    }

    /**
     * Leaving while the worms show at tick 300 restores 120 and empties the frame without playing
     * worm_leave.
     */
    @Test
    void leavingTheWorldClearsTheWormsAndRestoresTheFrameRateThroughTheRenderPath() {
        mc.runUntil(300);
        mc.disconnect();
        mc.runUntil(320);
        assertEquals(120, mc.options.framerateLimit().get());
        assertTrue(mc.lastFrame.fills.isEmpty() && mc.lastFrame.blits.isEmpty());
        assertEquals(-1, tickOf("sound head_worms:worm_leave", 0));
    }

    /**
     * The panic starts within 12 blocks (12.5 does not, 12 does), holds through 15 and 18, and
     * ends at 18.5.
     */
    @Test
    void panicStartsWithin12BlocksHoldsTo18AndEndsPastIt() {
        RemotePlayer other = join(12.5, 0);
        mc.runUntil(1);
        assertEquals(-1, tickOf("sound head_worms:nearby_player", 0));
        other.setPos(mc.player.getX() + 12, mc.player.getY(), mc.player.getZ());
        mc.runUntil(2);
        assertEquals(2, tickOf("sound head_worms:nearby_player", 0));

        other.setPos(mc.player.getX() + 15, mc.player.getY(), mc.player.getZ());
        mc.runUntil(60);
        other.setPos(mc.player.getX() + 18, mc.player.getY(), mc.player.getZ());
        mc.runUntil(61);
        assertEquals(-1, tickOf("sound head_worms:worm_leave", 0));
        other.setPos(mc.player.getX() + 18.5, mc.player.getY(), mc.player.getZ());
        mc.runUntil(62);
        assertEquals(62, tickOf("sound head_worms:worm_leave", 0));
    }

    /**
     * Stare and panic each hold the worms: the worms leave only once neither is active, at 1205.
     */
    @Test
    void panicAndStareKeepTheWormsForEachOther() {
        mc.runUntil(1200);
        // Far from the false player, which the panic counts as a nearby player.
        mc.player.setPos(1000.5, mc.player.getY(), 0.5);
        mc.runUntil(1201);
        Player fake = mc.level.players().get(mc.level.players().size() - 1);
        mc.player.setPos(fake.getX(), fake.getY(), fake.getZ() + 5);
        RemotePlayer other = join(10, 0);
        mc.runUntil(1202);
        assertEquals(1202, tickOf("sound head_worms:stare", 0));

        other.setPos(mc.player.getX() + 100, mc.player.getY(), mc.player.getZ());
        mc.runUntil(1203);
        assertEquals(-1, tickOf("sound head_worms:worm_leave", 1202));

        mc.player.setPos(fake.getX(), fake.getY(), fake.getZ() + 20);
        other.setPos(mc.player.getX() + 10, mc.player.getY(), mc.player.getZ());
        mc.runUntil(1204);
        // The stare ends at 1204, when the pair is removed, but the other player at 10 blocks
        // keeps the panic and the worms.
        assertEquals(1204, tickOf("entity removed", 0));
        assertEquals(-1, tickOf("sound head_worms:worm_leave", 1202));

        other.setPos(mc.player.getX() + 100, mc.player.getY(), mc.player.getZ());
        mc.runUntil(1205);
        assertEquals(1205, tickOf("sound head_worms:worm_leave", 1202));
    }

    /**
     * The first death starts the takeover at tick 1, and it ends at 61 after 60 ticks, as with 602
     * to 662; dying again at 30 neither restarts it nor plays a second takeover sound.
     */
    @Test
    void secondDeathDuringTheTakeoverDoesNotRestartItsTimer() {
        mc.player.setHealth(0);
        mc.runUntil(20);
        mc.player.setHealth(20);
        mc.runUntil(30);
        mc.player.setHealth(0);
        mc.runUntil(200);
        assertEquals(61, tickOf("disconnected", 0));
        assertEquals(1, mc.shown.stream().filter(line -> line.endsWith("sound head_worms:takeover")).count());
    }

    @Test
    void everySoundTheModPlaysResolvesInItsSoundsJson() {
        HeadWormsSounds.wormAppear();
        HeadWormsSounds.wormLeave();
        HeadWormsSounds.headMessage();
        HeadWormsSounds.apparition();
        HeadWormsSounds.stare();
        HeadWormsSounds.nearbyPlayer();
        HeadWormsSounds.chunkGlitch();
        HeadWormsSounds.takeover();
        // Each call shows its sound at tick 0, in call order, as the last eight shown lines.
        assertEquals(List.of("0 sound head_worms:worm_appear", "0 sound head_worms:worm_leave", "0 sound head_worms:head_message",
                "0 sound head_worms:apparition", "0 sound head_worms:stare", "0 sound head_worms:nearby_player",
                "0 sound head_worms:chunk_glitch", "0 sound head_worms:takeover"), mc.shown.subList(mc.shown.size() - 8, mc.shown.size()));
    }

    // ---- Helpers

    /** The first tick, from the one given, at which the game showed a line starting so; -1 if none. */
    private int tickOf(String start, int from) {
        // Scans in list order, so "first" assumes lines were added in tick order.
        for (String line : mc.shown) {
            // The tick is the text before the first space; a line without a leading number would
            // throw NumberFormatException.
            int tick = Integer.parseInt(line.substring(0, line.indexOf(' ')));
            if (tick >= from && line.substring(line.indexOf(' ') + 1).startsWith(start)) {
                return tick;
            }
        }
        return -1;
    }

    /** Runs tick by tick until the last frame has that many fills; returns the tick, or -1 at the last tick. */
    private int runUntilFills(int fills, int lastTick) {
        // Checks the frame after each single tick, so the tick returned is the first one at which
        // the count matches.
        while (mc.ticks < lastTick) {
            mc.runUntil(mc.ticks + 1);
            if (mc.lastFrame.fills.size() == fills) {
                return mc.ticks;
            }
        }
        return -1;
    }

    /**
     * Matches by the end of the texture path, so any namespace or folder before the file name is
     * accepted.
     */
    private List<GuiGraphics.Blit> blits(String texture) {
        return mc.lastFrame.blits.stream().filter(blit -> blit.texture().path().endsWith(texture)).toList();
    }

    private RemotePlayer join(double dx, double dz) {
        // A new remote player named "Other" with a random id, placed relative to the player at the
        // same height and added to the level so the mod sees it.
        RemotePlayer other = new RemotePlayer(mc.level, new GameProfile(UUID.randomUUID(), "Other"));
        other.setPos(mc.player.getX() + dx, mc.player.getY(), mc.player.getZ() + dz);
        mc.level.addEntity(other);
        return other;
    }

    /** How straight one entity looks at another across the ground: 1 is straight at it. */
    private double facing(Entity from, Entity to) {
        double dx = to.getX() - from.getX();
        double dz = to.getZ() - from.getZ();
        // The dot product of the look vector's ground part with the offset, divided by the
        // offset's length: looking along +z at dx 3, dz 4 gives 4 / 5 = 0.8. The same x and z give
        // NaN, which fails every > check.
        return (from.getLookAngle().x * dx + from.getLookAngle().z * dz) / Math.hypot(dx, dz);
    }

    private ChunkPos chunk(net.minecraft.client.renderer.chunk.SectionRenderDispatcher.RenderSection section) {
        // The shift floor-divides block coordinates by 16, so origin x -16 gives chunk -1 and x 16
        // gives chunk 1.
        return new ChunkPos(section.getOrigin().getX() >> 4, section.getOrigin().getZ() >> 4);
    }
}
