// Stand-in for the game's item stack: an item, a count and data components (custom name, lore,
// enchantments, stored enchantments), with the codec that writes
// {"id","count","components"} JSON and reads it back.
package net.minecraft.world.item;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    public static final Codec<ItemStack> CODEC = new StackCodec();

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        // Reads the item's default size, where the game reads the stack's max-stack-size
        // component, which can differ from the item's default.
        return item.getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    /** Takes up to {@code amount} off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** A stack of another item with this stack's count and components. */
    public ItemStack transmuteCopy(Item newItem) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(newItem, count);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<T> type) {
        return (T) components.remove(type);
    }

    public Component getHoverName() {
        // Falls straight back to the item's fixed name, where the game also checks the item-name
        // component before using the item's own name.
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName();
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.isEmpty() && b.isEmpty() || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : getCount() + " " + item + (components.isEmpty() ? "" : " " + components);
    }

    /** The stack codec; it reads and writes JSON, with enchantments resolved through registry ops. */
    private static final class StackCodec implements Codec<ItemStack> {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) {
                return DataResult.error("Item must not be minecraft:air");
            }
            // Always builds a Gson tree and casts it to T, whatever ops is given, so only JSON ops
            // get a usable result. The game's codec writes through the ops it is passed.
            JsonObject json = new JsonObject();
            json.addProperty("id", stack.item.toString());
            json.addProperty("count", stack.count);
            JsonObject components = new JsonObject();
            stack.components.forEach((type, value) -> components.add(type.id(), encodeComponent(value)));
            if (!components.entrySet().isEmpty()) {
                json.add("components", components);
            }
            return DataResult.success((T) json);
        }

        private static JsonElement encodeComponent(Object value) {
            if (value instanceof ItemEnchantments enchantments) {
                JsonObject levels = new JsonObject();
                enchantments.entrySet().forEach(e -> levels.addProperty(e.getKey().toString(), e.getValue()));
                return levels;
            }
            if (value instanceof ItemLore lore) {
                JsonArray lines = new JsonArray();
                lore.lines().forEach(line -> lines.add(line.getString()));
                return lines;
            }
            return new JsonPrimitive(((Component) value).getString());
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            // Accepts only a Gson JsonObject, whatever ops is given, so input from any other ops
            // is rejected as not an item stack.
            if (!(input instanceof JsonObject json) || !json.has("id") || !json.get("id").isJsonPrimitive()) {
                return DataResult.error("Not an item stack: " + input);
            }
            Item item = Items.byId(Identifier.parse(json.get("id").getAsString()));
            if (item == null) {
                return DataResult.error("Unknown item: " + json.get("id").getAsString());
            }
            int count;
            try {
                count = json.has("count") ? json.get("count").getAsInt() : 1;
            } catch (RuntimeException e) {
                return DataResult.error("Invalid count: " + json.get("count"));
            }
            if (count < 1 || count > 99) {
                return DataResult.error("Count out of range [1-99]: " + count);
            }
            ItemStack stack = new ItemStack(item, count);
            if (!json.has("components")) {
                return DataResult.success(stack);
            }
            if (!json.get("components").isJsonObject()) {
                return DataResult.error("Components must be an object");
            }
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("components").entrySet()) {
                String error = decodeComponent(ops, stack, e.getKey(), e.getValue());
                if (error != null) {
                    return DataResult.error(error);
                }
            }
            return DataResult.success(stack);
        }

        /** Sets one component on the stack; returns an error message, or null. */
        private static String decodeComponent(DynamicOps<?> ops, ItemStack stack, String id, JsonElement value) {
            try {
                // Only these four component ids are recognised, and any other id fails the whole
                // parse. The game decodes every registered component type.
                switch (id) {
                    case "minecraft:custom_name" -> stack.set(DataComponents.CUSTOM_NAME, Component.literal(value.getAsString()));
                    case "minecraft:lore" -> {
                        List<Component> lines = new ArrayList<>();
                        value.getAsJsonArray().forEach(line -> lines.add(Component.literal(line.getAsString())));
                        stack.set(DataComponents.LORE, new ItemLore(lines));
                    }
                    case "minecraft:enchantments", "minecraft:stored_enchantments" -> {
                        if (!(ops instanceof RegistryOps<?> registryOps)) {
                            return "Enchantments need registry access";
                        }
                        HolderLookup<Enchantment> lookup = registryOps.lookupProvider().lookupOrThrow(Registries.ENCHANTMENT);
                        ItemEnchantments.Mutable levels = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                        for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                            Optional<Holder.Reference<Enchantment>> holder = lookup.get(
                                    ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(e.getKey())));
                            int level = e.getValue().getAsInt();
                            if (holder.isEmpty()) {
                                return "Unknown enchantment: " + e.getKey();
                            }
                            if (level < 1 || level > 255) {
                                return "Enchantment level out of range [1-255]: " + level;
                            }
                            levels.set(holder.get(), level);
                        }
                        stack.set(id.equals("minecraft:enchantments") ? DataComponents.ENCHANTMENTS
                                : DataComponents.STORED_ENCHANTMENTS, levels.toImmutable());
                    }
                    default -> {
                        return "Unknown component: " + id;
                    }
                }
                return null;
            } catch (RuntimeException e) {
                return "Invalid " + id + ": " + value;
            }
        }
    }
}
