// Stand-in for the client's world: its registries and features; sounds played in it go to
// the sound manager's record.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.flag.FeatureFlagSet;

public final class ClientLevel {
    private final RegistryAccess registryAccess = new RegistryAccess();

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public FeatureFlagSet enabledFeatures() {
        return FeatureFlagSet.DEFAULT;
    }

    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch));
    }
}
