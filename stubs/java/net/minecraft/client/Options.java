package net.minecraft.client;

/**
 * Stand-in for the game's video options: the frame-rate limit, 120 by default, which takes 10 to
 * 260 in steps of 10.
 */
public class Options {
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>("frame-rate limit", 120,
            limit -> limit >= 10 && limit <= 260 && limit % 10 == 0);

    public OptionInstance<Integer> framerateLimit() {
        return framerateLimit;
    }
}
