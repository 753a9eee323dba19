// Stand-in for the game's item: its id, English name, max stack size, the equipment slot it is
// worn in, its creative tab and its tags (which also decide the enchantments that fit it).
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

public final class Item {
    private final Identifier id;
    private final String name;
    private final int maxStackSize;
    private final EquipmentSlot equipmentSlot;
    private final String tab;
    private final Set<String> tags;

    Item(String path, String name, int maxStackSize, EquipmentSlot equipmentSlot, String tab, Set<String> tags) {
        this.id = Identifier.withDefaultNamespace(path);
        this.name = name;
        this.maxStackSize = maxStackSize;
        this.equipmentSlot = equipmentSlot;
        this.tab = tab;
        this.tags = tags;
    }

    public Identifier id() {
        return id;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** The slot the item is worn in, or null when it is not worn. */
    public EquipmentSlot equipmentSlot() {
        return equipmentSlot;
    }

    /** The creative category the item is listed in, or null. */
    String tab() {
        return tab;
    }

    public Set<String> tags() {
        return tags;
    }

    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
