package com.example.inventorypresets.persistence;

/**
 * A stored preset or stack that cannot be read back.
 */
public class PresetParseException extends Exception {
    public PresetParseException(String message) {
        super(message);
    }
}
