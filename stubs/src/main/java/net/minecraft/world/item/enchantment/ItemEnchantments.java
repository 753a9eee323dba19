// Stand-in for the game's enchantment component: enchantments with their levels, in the
// order they were added.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new LinkedHashMap<>());

    /**
     * A LinkedHashMap keeps insertion order, so entrySet and the codec's JSON list enchantments in
     * the order they were added. The game's component stores them in a hash map with no such
     * order.
     */
    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = levels;
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() {
        return Collections.unmodifiableSet(levels.entrySet());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return levels.toString();
    }

    public static final class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments enchantments) {
            this.levels = new LinkedHashMap<>(enchantments.levels);
        }

        /** A level of 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                levels.remove(enchantment);
            } else {
                levels.put(enchantment, Math.min(level, 255));
            }
        }

        public void removeIf(Predicate<Holder<Enchantment>> predicate) {
            levels.keySet().removeIf(predicate);
        }

        public ItemEnchantments toImmutable() {
            return levels.isEmpty() ? EMPTY : new ItemEnchantments(new LinkedHashMap<>(levels));
        }
    }
}
