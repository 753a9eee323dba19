package com.example.inventorypresets.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The index file's content: sidebar order, explicit selection, single-mode target and the
 * recency list (most recent first). Written by Gson field by field.
 */
public final class PresetIndex {
    private List<String> order = new ArrayList<>();
    private String activeId;
    private String singleModeTargetId;
    private List<String> recency = new ArrayList<>();

    public List<String> order() {
        return order;
    }

    public void setOrder(List<String> order) {
        this.order = new ArrayList<>(order);
    }

    /** Appends {@code id} unless it is already ordered. */
    public void addToOrder(String id) {
        if (!order.contains(id)) {
            order.add(id);
        }
    }

    /** Drops every ordered and recent id not in {@code ids}. */
    public void retainAll(Set<String> ids) {
        order.retainAll(ids);
        recency.retainAll(ids);
    }

    public String activeId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public String singleModeTargetId() {
        return singleModeTargetId;
    }

    public void setSingleModeTargetId(String singleModeTargetId) {
        this.singleModeTargetId = singleModeTargetId;
    }

    /** The most recently touched id, or {@code null}. */
    public String mostRecent() {
        return recency.isEmpty() ? null : recency.get(0);
    }

    /** Makes {@code id} the most recent. */
    public void touch(String id) {
        recency.remove(id);
        recency.add(0, id);
    }

    /** Forgets {@code id} everywhere, clearing the selection or target that named it. */
    public void remove(String id) {
        order.removeIf(id::equals);
        recency.remove(id);
        if (id.equals(activeId)) {
            activeId = null;
        }
        if (id.equals(singleModeTargetId)) {
            singleModeTargetId = null;
        }
    }
}
