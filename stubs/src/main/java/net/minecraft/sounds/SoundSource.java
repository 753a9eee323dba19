// Stand-in for the game's sound categories (volume sliders).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, AMBIENT
}
