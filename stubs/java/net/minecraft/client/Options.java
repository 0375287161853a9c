package net.minecraft.client;

/** Stand-in for the game's video options: the frame-rate limit, 120 by default. */
public class Options {
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>("frame-rate limit", 120);

    public OptionInstance<Integer> framerateLimit() {
        return framerateLimit;
    }
}
