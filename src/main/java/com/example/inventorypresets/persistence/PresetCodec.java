/*
 * Converts one ItemStack to and from JSON with the full stack codec. Both directions wrap JsonOps
 * in the registry context, so registry-backed ids and components resolve against the given
 * registries.
 */
package com.example.inventorypresets.persistence;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

/**
 * Whole-stack JSON via the full ItemStack codec (id + count + all components).
 * Decoding failures surface as {@link PresetParseException}.
 */
public final class PresetCodec {
    private PresetCodec() {
    }

    public static JsonElement encode(ItemStack stack, HolderLookup.Provider registries) {
        RegistryOps<JsonElement> ops = registries.createSerializationContext(JsonOps.INSTANCE);
        // Encoding failure is treated as a programming error and thrown unchecked.
        return ItemStack.CODEC.encodeStart(ops, stack)
                .getOrThrow(IllegalStateException::new);
    }

    public static ItemStack decode(JsonElement json, HolderLookup.Provider registries)
            throws PresetParseException {
        RegistryOps<JsonElement> ops = registries.createSerializationContext(JsonOps.INSTANCE);
        // Bad or unknown data in a stored file becomes the checked PresetParseException, which
        // callers must handle.
        return ItemStack.CODEC.parse(ops, json)
                .getOrThrow(PresetParseException::new);
    }
}
