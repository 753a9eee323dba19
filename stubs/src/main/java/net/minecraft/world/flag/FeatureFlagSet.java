// Stand-in for the game's feature flags; the stand-in's worlds enable every item they have.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    public static final FeatureFlagSet DEFAULT = new FeatureFlagSet();

    private FeatureFlagSet() {
    }
}
