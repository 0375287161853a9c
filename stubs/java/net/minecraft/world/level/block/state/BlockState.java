package net.minecraft.world.level.block.state;

/** Stand-in for a block state: the flat world has only ground and air. */
public enum BlockState {
    GROUND,
    AIR;

    public boolean isAir() {
        return this == AIR;
    }
}
