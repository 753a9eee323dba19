// Stand-in for the game's sound instance: which sound, how loud and how high.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch) {
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound, SoundSource.MASTER, 0.25f, pitch);
    }

    @Override
    public String toString() {
        return sound.location() + " (" + source + ", volume " + volume + ", pitch " + pitch + ")";
    }
}
