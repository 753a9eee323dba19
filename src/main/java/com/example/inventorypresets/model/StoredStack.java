package com.example.inventorypresets.model;

import com.google.gson.JsonElement;

/**
 * A stored slot: the item codec's JSON as it stands, or null data for an empty stack.
 */
public record StoredStack(JsonElement data) {
    private static final StoredStack EMPTY = new StoredStack(null);

    public static StoredStack empty() {
        return EMPTY;
    }

    public static StoredStack of(JsonElement data) {
        return new StoredStack(data);
    }

    public boolean isEmpty() {
        return data == null;
    }
}
