package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

/** Stand-in for the client's own player, with its connection to the server. */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection = new ClientPacketListener();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
