package com.mojang.blaze3d.platform;

/** Stand-in for the game window: an 854x480 window at GUI scale 2. */
public class Window {

    /**
     * Fixed here; the game's Window derives it from the window size and GUI scale.
     */
    public int getGuiScaledWidth() {
        return 427;
    }

    public int getGuiScaledHeight() {
        return 240;
    }
}
