package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the Minecraft client: the state the mod reads, and the host's plain game loop in a
 * flat world. Each tick runs the queued tasks, moves every player in the level (local first) and
 * posts PlayerTickEvent.Post for it, then renders framerateLimit / 20 frames, each the level's
 * sections and one event for each GUI layer. What the game would show is logged with its tick.
 */
public class Minecraft {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    public static final int GROUND_Y = 63;
    private static final List<ResourceLocation> GUI_LAYERS = List.of(VanillaGuiLayers.CAMERA_OVERLAYS,
            VanillaGuiLayers.HOTBAR, VanillaGuiLayers.SAVING_INDICATOR);
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final IEventBus bus;

    /** The host's: every line shown, as "tick what"; the last GUI frame; the ticks run so far. */
    public final List<String> shown = new ArrayList<>();
    public GuiGraphics lastFrame;
    public int ticks;
    private boolean running = true;
    private int frameCredit;
    private int frames;

    public Minecraft(IEventBus bus) {
        instance = this;
        this.bus = bus;
        joinWorld();
    }

    /** The host's: enters a new flat world as a new local player. */
    public void joinWorld() {
        level = new ClientLevel(GROUND_Y);
        player = new LocalPlayer(level, new GameProfile(UUID.randomUUID(), "Dev"));
        player.setPos(0.5, GROUND_Y + 1, 0.5);
        level.addEntity(player);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void disconnect() {
        level = null;
        player = null;
        show("disconnected");
    }

    public void stop() {
        running = false;
        show("stopping");
    }

    /** Runs the game until the given tick, or until it stops. */
    public void runUntil(int lastTick) {
        while (running && ticks < lastTick) {
            tick();
        }
    }

    private void tick() {
        ticks++;
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        if (level != null) {
            for (Player ticked : List.copyOf(level.players())) {
                if (!ticked.isRemoved()) {
                    ticked.tick();
                    // Only Post is posted here, while NeoForge posts PlayerTickEvent.Pre before
                    // the tick as well.
                    bus.post(new PlayerTickEvent.Post(ticked));
                }
            }
        }
        // Each tick adds the frame-rate limit and renders one frame per 20, carrying the rest, so
        // a limit of 30 renders 1, 2, 1, 2 frames. The game paces its frames by time instead.
        for (frameCredit += options.framerateLimit().get(); frameCredit >= 20 && running; frameCredit -= 20) {
            frames++;
            if (level != null && player != null) {
                levelRenderer.renderLevel(player);
            }
            lastFrame = new GuiGraphics();
            for (ResourceLocation layer : GUI_LAYERS) {
                bus.post(new RenderGuiLayerEvent.Post(lastFrame, layer));
            }
        }
        if (ticks % 20 == 0 && lastFrame != null) {
            show(String.format("status: %d frames; gui %d fills, %d blits; sections drawn %d of %d", frames,
                    lastFrame.fills.size(), lastFrame.blits.size(), levelRenderer.drawn.size(),
                    levelRenderer.visibleAfterRender));
            frames = 0;
        }
    }

    /** The host's: logs what the game would show, and keeps it. */
    public void show(String what) {
        shown.add(ticks + " " + what);
        LOGGER.info("[tick {}] {}", ticks, what);
    }
}
