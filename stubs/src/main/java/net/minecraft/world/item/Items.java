// Stand-in for the game's items: some fifty of them, with the game's ids, stack sizes, worn
// slots, creative tabs and tags.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

public final class Items {
    private static final List<Item> ALL = new ArrayList<>();

    private static final String DURABLE = " enchantable/durability enchantable/vanishing";
    private static final String WORN = DURABLE + " enchantable/equippable enchantable/armor";

    /**
     * Air is never passed to register, so all() leaves it out and byId gives null for its id. The
     * game's item registry holds air.
     */
    public static final Item AIR = new Item("air", "Air", 64, null, null, Set.of());
    public static final Item STONE = item("stone", "Stone", 64, "building_blocks", "stone_crafting_materials");
    public static final Item COBBLESTONE = item("cobblestone", "Cobblestone", 64, "building_blocks", "stone_crafting_materials");
    public static final Item STONE_BRICKS = item("stone_bricks", "Stone Bricks", 64, "building_blocks", "stone_bricks");
    public static final Item OAK_PLANKS = item("oak_planks", "Oak Planks", 64, "building_blocks", "planks");
    public static final Item GLASS = item("glass", "Glass", 64, "building_blocks", "");
    public static final Item WHITE_WOOL = item("white_wool", "White Wool", 64, "colored_blocks", "wool");
    public static final Item RED_WOOL = item("red_wool", "Red Wool", 64, "colored_blocks", "wool");
    public static final Item DIRT = item("dirt", "Dirt", 64, "natural_blocks", "dirt");
    public static final Item GRASS_BLOCK = item("grass_block", "Grass Block", 64, "natural_blocks", "dirt");
    public static final Item SAND = item("sand", "Sand", 64, "natural_blocks", "sand");
    public static final Item GRAVEL = item("gravel", "Gravel", 64, "natural_blocks", "");
    public static final Item OAK_LOG = item("oak_log", "Oak Log", 64, "natural_blocks", "logs");
    public static final Item CRAFTING_TABLE = item("crafting_table", "Crafting Table", 64, "functional_blocks", "");
    public static final Item CHEST = item("chest", "Chest", 64, "functional_blocks", "");
    public static final Item FURNACE = item("furnace", "Furnace", 64, "functional_blocks", "");
    public static final Item ANVIL = item("anvil", "Anvil", 64, "functional_blocks", "anvil");
    public static final Item TORCH = item("torch", "Torch", 64, "functional_blocks", "");
    public static final Item LADDER = item("ladder", "Ladder", 64, "functional_blocks", "climbable");
    public static final Item REDSTONE = item("redstone", "Redstone Dust", 64, "redstone_blocks", "");
    public static final Item LEVER = item("lever", "Lever", 64, "redstone_blocks", "");
    public static final Item TNT = item("tnt", "TNT", 64, "redstone_blocks", "");
    public static final Item PISTON = item("piston", "Piston", 64, "redstone_blocks", "");
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", "Diamond Pickaxe", 1, "tools_and_utilities", "pickaxes enchantable/mining" + DURABLE);
    public static final Item IRON_PICKAXE = item("iron_pickaxe", "Iron Pickaxe", 1, "tools_and_utilities", "pickaxes enchantable/mining" + DURABLE);
    public static final Item DIAMOND_AXE = item("diamond_axe", "Diamond Axe", 1, "tools_and_utilities", "axes enchantable/mining enchantable/sharp_weapon" + DURABLE);
    public static final Item DIAMOND_SHOVEL = item("diamond_shovel", "Diamond Shovel", 1, "tools_and_utilities", "shovels enchantable/mining" + DURABLE);
    public static final Item FISHING_ROD = item("fishing_rod", "Fishing Rod", 1, "tools_and_utilities", "enchantable/fishing" + DURABLE);
    public static final Item FLINT_AND_STEEL = item("flint_and_steel", "Flint and Steel", 1, "tools_and_utilities", DURABLE);
    public static final Item SHEARS = item("shears", "Shears", 1, "tools_and_utilities", DURABLE);
    public static final Item WATER_BUCKET = item("water_bucket", "Water Bucket", 1, "tools_and_utilities", "");
    public static final Item ENDER_PEARL = item("ender_pearl", "Ender Pearl", 16, "tools_and_utilities", "");
    public static final Item DIAMOND_SWORD = item("diamond_sword", "Diamond Sword", 1, "combat", "swords enchantable/sword enchantable/weapon enchantable/sharp_weapon" + DURABLE);
    public static final Item IRON_SWORD = item("iron_sword", "Iron Sword", 1, "combat", "swords enchantable/sword enchantable/weapon enchantable/sharp_weapon" + DURABLE);
    public static final Item BOW = item("bow", "Bow", 1, "combat", "enchantable/bow" + DURABLE);
    public static final Item CROSSBOW = item("crossbow", "Crossbow", 1, "combat", "enchantable/crossbow" + DURABLE);
    public static final Item TRIDENT = item("trident", "Trident", 1, "combat", "enchantable/trident" + DURABLE);
    public static final Item MACE = item("mace", "Mace", 1, "combat", "enchantable/mace enchantable/weapon" + DURABLE);
    public static final Item ARROW = item("arrow", "Arrow", 64, "combat", "arrows");
    public static final Item SNOWBALL = item("snowball", "Snowball", 16, "combat", "");
    public static final Item EGG = item("egg", "Egg", 16, "combat", "eggs");
    public static final Item DIAMOND_HELMET = worn("diamond_helmet", "Diamond Helmet", EquipmentSlot.HEAD, "head_armor enchantable/head_armor" + WORN);
    public static final Item DIAMOND_CHESTPLATE = worn("diamond_chestplate", "Diamond Chestplate", EquipmentSlot.CHEST, "chest_armor enchantable/chest_armor" + WORN);
    public static final Item DIAMOND_LEGGINGS = worn("diamond_leggings", "Diamond Leggings", EquipmentSlot.LEGS, "leg_armor enchantable/leg_armor" + WORN);
    public static final Item DIAMOND_BOOTS = worn("diamond_boots", "Diamond Boots", EquipmentSlot.FEET, "foot_armor enchantable/foot_armor" + WORN);
    public static final Item SHIELD = register(new Item("shield", "Shield", 1, EquipmentSlot.OFFHAND, "combat", tags(DURABLE)));
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying", "Totem of Undying", 1, "combat", "");
    public static final Item APPLE = item("apple", "Apple", 64, "food_and_drinks", "");
    public static final Item BREAD = item("bread", "Bread", 64, "food_and_drinks", "");
    public static final Item COOKED_BEEF = item("cooked_beef", "Steak", 64, "food_and_drinks", "meat");
    public static final Item GOLDEN_APPLE = item("golden_apple", "Golden Apple", 64, "food_and_drinks", "");
    public static final Item GOLDEN_CARROT = item("golden_carrot", "Golden Carrot", 64, "food_and_drinks", "");
    public static final Item COAL = item("coal", "Coal", 64, "ingredients", "coals");
    public static final Item DIAMOND = item("diamond", "Diamond", 64, "ingredients", "");
    public static final Item IRON_INGOT = item("iron_ingot", "Iron Ingot", 64, "ingredients", "");
    public static final Item GOLD_INGOT = item("gold_ingot", "Gold Ingot", 64, "ingredients", "");
    public static final Item STICK = item("stick", "Stick", 64, "ingredients", "");
    public static final Item STRING = item("string", "String", 64, "ingredients", "");
    public static final Item BONE = item("bone", "Bone", 64, "ingredients", "");
    public static final Item BOOK = item("book", "Book", 64, "ingredients", "bookshelf_books");
    /**
     * With a null tab, enchanted books appear in no creative tab and not in search here. The game
     * lists them in the ingredients tab, one per enchantment and level.
     */
    public static final Item ENCHANTED_BOOK = item("enchanted_book", "Enchanted Book", 1, null, "bookshelf_books");

    private Items() {
    }

    /**
     * Each item gets at most one creative tab here, where the game can list an item in several
     * tabs.
     */
    private static Item item(String id, String name, int maxStack, String tab, String tags) {
        return register(new Item(id, name, maxStack, null, tab, tags(tags)));
    }

    private static Item worn(String id, String name, EquipmentSlot slot, String tags) {
        return register(new Item(id, name, 1, slot, "combat", tags(tags)));
    }

    private static Set<String> tags(String names) {
        Set<String> tags = new HashSet<>();
        Arrays.stream(names.trim().split(" +")).filter(t -> !t.isEmpty()).forEach(t -> tags.add("minecraft:" + t));
        return Collections.unmodifiableSet(tags);
    }

    private static Item register(Item item) {
        ALL.add(item);
        return item;
    }

    /** Every item but air, in registration order. */
    public static List<Item> all() {
        return Collections.unmodifiableList(ALL);
    }

    /** The item with this id, or null. */
    public static Item byId(Identifier id) {
        for (Item item : ALL) {
            if (item.id().equals(id)) {
                return item;
            }
        }
        // An unknown id gives null here, where the game's item registry is a defaulted one and
        // gives air for an unknown id.
        return null;
    }
}
