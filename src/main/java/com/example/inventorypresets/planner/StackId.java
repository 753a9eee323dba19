package com.example.inventorypresets.planner;

import com.example.inventorypresets.util.JsonCanon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Two signatures per stack:
 * <ul>
 *   <li>{@link #exactSig} over the full codec json (item id + every component incl. enchantments).
 *       This is the identity used by {@link #equals} and {@link #hashCode}.</li>
 *   <li>{@link #looseSig} over the component map with {@code minecraft:enchantments} and
 *       {@code minecraft:stored_enchantments} (and their {@code "!"} removals) stripped. Used by
 *       {@link #matchesIgnoringEnchantments}.</li>
 * </ul>
 *
 * <p>A stack with no components stores only the {@code "id"} key; its loose signature therefore
 * equals its exact signature.</p>
 */
public final class StackId {

    /**
     * Components holding enchantment content that is ignored when deciding whether two stacks are
     * "the same item" under loose matching. The "!" entries are the removal forms of the same
     * components.
     */
    private static final Set<String> ENCHANTMENT_COMPONENTS =
            Set.of(
                    "minecraft:enchantments",
                    "!minecraft:enchantments",
                    "minecraft:stored_enchantments",
                    "!minecraft:stored_enchantments");

    private final String itemId;
    /** Full canonical codec json: item id + canonical components. */
    private final String exactSig;
    /** Canonical json with enchantment components removed. Equals {@link #exactSig} when none. */
    private final String looseSig;
    private final int maxStack;

    /** Builds with one signature used both as exact and loose signature. */
    public StackId(String itemId, String exactSig, int maxStack) {
        // Both signatures are the same string here, so matchesIgnoringEnchantments is exactly as
        // strict as equals for an id built this way.
        this(itemId, exactSig, exactSig, maxStack);
    }

    /** Full-control constructor supplying both signatures. */
    public StackId(String itemId, String exactSig, String looseSig, int maxStack) {
        this.itemId = Objects.requireNonNull(itemId, "itemId");
        this.exactSig = Objects.requireNonNull(exactSig, "exactSig");
        this.looseSig = Objects.requireNonNull(looseSig, "looseSig");
        // maxStack is stored unchecked and never enters equals or hashCode, so ids that differ
        // only in maxStack are equal.
        this.maxStack = maxStack;
    }

    /**
     * Builds both signatures from a codec json object {@code {id, components?}}; {@code maxStack}
     * is not part of equivalence.
     *
     * <p>The loose signature builds a fresh {@code {id}} object and only adds a filtered
     * {@code components} map if anything remains after stripping enchantments, so a stack whose
     * only components are enchantments loose-matches the plain stack of the same item.</p>
     */
    public static StackId fromCodecJson(JsonElement json, int maxStack) {
        JsonObject obj = json.getAsJsonObject();
        // A non-object json or one without "id" fails here with an exception instead of producing
        // an id.
        String id = obj.get("id").getAsString();

        JsonObject sig = new JsonObject();
        sig.addProperty("id", id);
        JsonObject loose = new JsonObject();
        loose.addProperty("id", id);
        if (obj.has("components")) {
            JsonElement components = obj.get("components");
            sig.add("components", components);
            // Non-object components are kept whole in both signatures; only object maps are filtered.
            if (components.isJsonObject()) {
                JsonObject stripped = new JsonObject();
                for (Map.Entry<String, JsonElement> e : components.getAsJsonObject().entrySet()) {
                    // Both the set and the "!" removal forms are dropped, so stacks that differ
                    // only in enchantment additions or removals get the same loose signature.
                    if (!ENCHANTMENT_COMPONENTS.contains(e.getKey())) {
                        stripped.add(e.getKey(), e.getValue());
                    }
                }
                // If only enchantments were present, loose stays {"id": ...} alone, e.g. an
                // enchanted book and a plain book of the same id loose-match.
                if (!stripped.entrySet().isEmpty()) {
                    loose.add("components", stripped);
                }
            } else {
                loose.add("components", components);
            }
        }
        // Both signatures go through the same canonicalisation, so they compare only against
        // signatures built by this method.
        return new StackId(id, JsonCanon.canonical(sig), JsonCanon.canonical(loose), maxStack);
    }

    public String itemId() {
        return itemId;
    }

    public int maxStack() {
        return maxStack;
    }

    /** Same base item, components ignored. */
    public boolean sameType(StackId other) {
        return other != null && itemId.equals(other.itemId);
    }

    /** Full-component equality (item + every component). */
    public boolean exactlyMatches(StackId other) {
        return equals(other);
    }

    /** Enchantment-ignoring equality: same item id and same components apart from enchantments. */
    public boolean matchesIgnoringEnchantments(StackId other) {
        // The item id is compared as well, so ids built by the string constructors with matching
        // signatures but different items never loose-match.
        return other != null && itemId.equals(other.itemId) && looseSig.equals(other.looseSig);
    }

    /** Equality is the full canonical component map (exactSig), enchantments included; looseSig is not identity. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StackId other)) {
            return false;
        }
        // itemId is compared alongside exactSig, so ids from the string constructors with equal
        // signatures but different items stay unequal.
        return itemId.equals(other.itemId) && exactSig.equals(other.exactSig);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, keeping hash-based collections consistent
        // with equals.
        return Objects.hash(itemId, exactSig);
    }

    @Override
    public String toString() {
        return "StackId[" + exactSig + "]";
    }
}
