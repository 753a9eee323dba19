/*
 * Checks StackId signatures parsed from codec JSON at three levels of comparison: exact, ignoring
 * enchantments, and same item type. It also checks that key order changes neither equality nor
 * hash.
 */
package com.example.inventorypresets.planner;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

class StackIdTest {
    static StackId id(String json) {
        return StackId.fromCodecJson(JsonParser.parseString(json), 64);
    }

    @Test
    void looseSignatureDropsEnchantmentsButKeepsOtherComponents() {
        StackId sharp = id("{id:'minecraft:diamond_sword',components:{'minecraft:custom_name':'A','minecraft:enchantments':{'minecraft:sharpness':5}}}");
        // This stack also holds a '!'-prefixed stored_enchantments entry, and it still
        // loose-matches sharp, so that entry is ignored along with the enchantments.
        StackId unbreaking = id("{id:'minecraft:diamond_sword',components:{'minecraft:custom_name':'A','minecraft:enchantments':{'minecraft:unbreaking':3},'!minecraft:stored_enchantments':{}}}");
        StackId otherName = id("{id:'minecraft:diamond_sword',components:{'minecraft:custom_name':'B','minecraft:enchantments':{'minecraft:sharpness':5}}}");
        StackId book = id("{id:'minecraft:book'}");
        StackId storedOnBook = id("{id:'minecraft:book',components:{'minecraft:stored_enchantments':{'minecraft:mending':1}}}");
        assertTrue(sharp.matchesIgnoringEnchantments(unbreaking));
        assertFalse(sharp.exactlyMatches(unbreaking));
        // A different custom name breaks the loose match but keeps the same type.
        assertFalse(sharp.matchesIgnoringEnchantments(otherName));
        assertTrue(sharp.sameType(otherName));
        // Stored enchantments on a book are dropped by the loose match too. Distinct item ids
        // never loose-match.
        assertTrue(storedOnBook.matchesIgnoringEnchantments(book));
        assertFalse(storedOnBook.exactlyMatches(book));
        assertFalse(book.matchesIgnoringEnchantments(id("{id:'minecraft:enchanted_book'}")));
    }

    @Test
    void keyOrderDoesNotChangeTheSignature() {
        StackId a = id("{id:'minecraft:diamond_sword',count:1,components:{'minecraft:custom_name':'A','minecraft:enchantments':{'minecraft:sharpness':5,'minecraft:unbreaking':3}}}");
        // The same content as a, with keys reordered at the top level and inside components and
        // enchantments.
        StackId b = id("{components:{'minecraft:enchantments':{'minecraft:unbreaking':3,'minecraft:sharpness':5},'minecraft:custom_name':'A'},count:1,id:'minecraft:diamond_sword'}");
        assertTrue(a.exactlyMatches(b));
        assertEquals(a.hashCode(), b.hashCode());
        assertTrue(a.matchesIgnoringEnchantments(b));
    }
}
