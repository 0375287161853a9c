package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** Stand-in for Minecraft's SimpleSoundInstance: one sound to play, not placed in the world. */
public record SimpleSoundInstance(SoundEvent event, float volume, float pitch) {

    public static SimpleSoundInstance forUI(SoundEvent event, float volume, float pitch) {
        return new SimpleSoundInstance(event, volume, pitch);
    }
}
