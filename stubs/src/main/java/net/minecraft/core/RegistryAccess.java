// Stand-in for a world's registries: here the enchantment registry, filled with the game's
// enchantments, their max levels and the item tags they apply to.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * A concrete class holding one registry built from the fixed table, unlike the game's interface
 * over every registry loaded from data.
 */
public final class RegistryAccess implements HolderLookup.Provider {
    /** id, name, max level, the enchantable item tag it applies to. */
    private static final String[] ENCHANTMENTS = {
            "protection,Protection,4,armor", "fire_protection,Fire Protection,4,armor",
            "feather_falling,Feather Falling,4,foot_armor", "blast_protection,Blast Protection,4,armor",
            "projectile_protection,Projectile Protection,4,armor", "respiration,Respiration,3,head_armor",
            "aqua_affinity,Aqua Affinity,1,head_armor", "thorns,Thorns,3,armor",
            "depth_strider,Depth Strider,3,foot_armor", "frost_walker,Frost Walker,2,foot_armor",
            "binding_curse,Curse of Binding,1,equippable", "soul_speed,Soul Speed,3,foot_armor",
            "swift_sneak,Swift Sneak,3,leg_armor", "sharpness,Sharpness,5,sharp_weapon",
            "smite,Smite,5,weapon", "bane_of_arthropods,Bane of Arthropods,5,weapon",
            "knockback,Knockback,2,sword", "fire_aspect,Fire Aspect,2,sword", "looting,Looting,3,sword",
            "sweeping_edge,Sweeping Edge,3,sword", "efficiency,Efficiency,5,mining",
            "silk_touch,Silk Touch,1,mining", "unbreaking,Unbreaking,3,durability",
            "fortune,Fortune,3,mining", "power,Power,5,bow", "punch,Punch,2,bow", "flame,Flame,1,bow",
            "infinity,Infinity,1,bow", "luck_of_the_sea,Luck of the Sea,3,fishing", "lure,Lure,3,fishing",
            "loyalty,Loyalty,3,trident", "impaling,Impaling,5,trident", "riptide,Riptide,3,trident",
            "channeling,Channeling,1,trident", "multishot,Multishot,1,crossbow",
            "quick_charge,Quick Charge,3,crossbow", "piercing,Piercing,4,crossbow",
            "density,Density,5,mace", "breach,Breach,4,mace", "wind_burst,Wind Burst,3,mace",
            "mending,Mending,1,durability", "vanishing_curse,Curse of Vanishing,1,vanishing"};

    private final List<Holder.Reference<Enchantment>> enchantments = new ArrayList<>();

    public RegistryAccess() {
        for (String entry : ENCHANTMENTS) {
            String[] f = entry.split(",");
            ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(f[0]));
            enchantments.add(new Holder.Reference<>(key, new Enchantment(Component.literal(f[1]),
                    Integer.parseInt(f[2]), "minecraft:enchantable/" + f[3])));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> HolderLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
        // Any key but the enchantment registry throws, even where the game's world would hold that
        // registry.
        if (!registryKey.equals(Registries.ENCHANTMENT)) {
            throw new IllegalStateException("Missing registry: " + registryKey.location());
        }
        return () -> (Stream<Holder.Reference<T>>) (Stream<?>) enchantments.stream();
    }
}
