package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

/** Stand-in for the client's connection: shows each chat line it would send. */
public class ClientPacketListener {

    public void sendChat(String message) {
        Minecraft.getInstance().show("chat <" + Minecraft.getInstance().player.getGameProfile().name() + "> " + message);
    }
}
