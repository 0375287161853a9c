package net.minecraft.world.level;

/** Stand-in for Minecraft's ChunkPos: a 16x16 column of blocks. */
public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    /** Packs both coordinates into one long, x in the low half. */
    public static long asLong(int x, int z) {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }
}
