package com.example.inventorypresets.ui;

import com.example.inventorypresets.InventoryPresetsClient;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Centralized sound playback. Honors the {@code customClickSound} setting. */
public final class Sounds {
    private Sounds() {}

    /** True if the user currently has the custom click sound enabled. */
    public static boolean customSoundEnabled() {
        // Returns false before the manager exists, so callers can ask before initialisation.
        return InventoryPresetsClient.manager() != null
                && InventoryPresetsClient.manager().settings().customClickSound;
    }

    /** Plays the custom click sound if the toggle is on. No-op otherwise. */
    public static void playCustomIfEnabled() {
        if (customSoundEnabled()) playCustom();
    }

    /** Unconditionally plays the custom click sound. */
    public static void playCustom() {
        Minecraft client = Minecraft.getInstance();
        // With no player or level, such as on the title screen, nothing plays.
        if (client.player == null || client.level == null) return;
        BlockPos pos = client.player.blockPosition();

        // Layered vanilla sounds at the player's position: two identical
        // low-pitched cherry-wood clicks, then a quiet item pickup tick and
        // a high-pitched XP orb chime.
        client.level.playLocalSound(pos, SoundEvents.CHERRY_WOOD_BUTTON_CLICK_ON,
                SoundSource.AMBIENT, 0.12f, 0.36f, false);
        // The arguments are volume, then pitch. Every layer uses the AMBIENT category, so the
        // ambient volume slider scales it. Starting the same click twice at once makes it louder.
        client.level.playLocalSound(pos, SoundEvents.CHERRY_WOOD_BUTTON_CLICK_ON,
                SoundSource.AMBIENT, 0.12f, 0.36f, false);
        client.level.playLocalSound(pos, SoundEvents.ITEM_PICKUP,
                SoundSource.AMBIENT, 0.20f, 1.00f, false);

        // Full volume at pitch 2.0, the highest of the four layers.
        client.level.playLocalSound(pos, SoundEvents.EXPERIENCE_ORB_PICKUP,
                SoundSource.AMBIENT, 1.0f, 2.0f, false);
    }

    /**
     * Denied-cooldown sound — a single VillagerNo "no" noise, once per
     * denied click.
     */
    public static void playSuggestionDenied() {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) return;
        BlockPos pos = client.player.blockPosition();
        // Same guard as playCustom, and also in the AMBIENT category.
        client.level.playLocalSound(pos, SoundEvents.VILLAGER_NO,
                SoundSource.AMBIENT, 0.70f, 1.0f, false);
    }
}
