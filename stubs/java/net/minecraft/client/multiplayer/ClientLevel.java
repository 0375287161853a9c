package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for the client's level: a flat world, solid at and below the ground height and air
 * above it, holding only players.
 */
public class ClientLevel {
    /** The host's: a ground height below the build limit stands for a world with no ground loaded. */
    public int groundY;
    private final List<Player> players = new ArrayList<>();

    public ClientLevel(int groundY) {
        this.groundY = groundY;
    }

    public boolean isClientSide() {
        return true;
    }

    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public BlockState getBlockState(BlockPos pos) {
        return pos.getY() <= groundY ? BlockState.GROUND : BlockState.AIR;
    }

    public void addEntity(Entity entity) {
        // Any entity but a player throws ClassCastException here, while the game's level holds
        // every kind.
        players.add((Player) entity);
        Minecraft.getInstance().show("entity added: " + entity);
    }

    public void removeEntity(Entity entity) {
        if (players.remove(entity)) {
            Minecraft.getInstance().show("entity removed: " + entity);
        }
    }

    public List<Player> players() {
        return players;
    }
}
