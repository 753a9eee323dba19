package com.example.inventorypresets.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.TreeSet;

/**
 * One string per JSON value with object keys sorted at every depth, so values that differ
 * only in key order give the same string.
 */
public final class JsonCanon {
    private JsonCanon() {
    }

    public static String canonical(JsonElement json) {
        StringBuilder sb = new StringBuilder();
        append(json, sb);
        return sb.toString();
    }

    private static void append(JsonElement json, StringBuilder sb) {
        if (json instanceof JsonObject obj) {
            sb.append('{');
            String sep = "";
            for (String key : new TreeSet<>(obj.keySet())) {
                sb.append(sep).append(new JsonPrimitive(key)).append(':');
                append(obj.get(key), sb);
                sep = ",";
            }
            sb.append('}');
        } else if (json instanceof JsonArray arr) {
            sb.append('[');
            for (int i = 0; i < arr.size(); i++) {
                if (i > 0) sb.append(',');
                append(arr.get(i), sb);
            }
            sb.append(']');
        } else {
            // Primitives and null as Gson writes them; a Java null reads as JSON null.
            sb.append(json);
        }
    }
}
