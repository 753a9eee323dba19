// Stand-in for the game's registry keys; the stand-in's worlds hold the enchantment registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public final class Registries {
    public static final ResourceKey<Registry<Enchantment>> ENCHANTMENT =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("enchantment"));

    private Registries() {
    }
}
