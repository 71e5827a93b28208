/*
 * Immutable record of one task holding an id, text, optional author UUID and creation time in
 * epoch milliseconds. It converts to and from a map so TaskStorage can write it as one entry of
 * the YAML tasks list.
 */
package com.ZenbeVan.tasktracker.data;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class Task implements ConfigurationSerializable {
    private final int id;
    private final String text;
    private final UUID author; // nullable
    private final long createdAtMillis;

    public Task(int id, String text, UUID author, long createdAtMillis) {
        this.id = id;
        this.text = text;
        this.author = author;
        this.createdAtMillis = createdAtMillis;
    }

    public int getId() { return id; }
    public String getText() { return text; }
    public UUID getAuthor() { return author; }
    public long getCreatedAtMillis() { return createdAtMillis; }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("text", text);
        // A missing author is stored as null, and deserialize reads a null back as no author.
        map.put("author", author != null ? author.toString() : null);
        map.put("createdAt", createdAtMillis);
        return map;
    }

    public static Task deserialize(Map<String, Object> map) {
        int id = (int) map.get("id");
        String text = (String) map.get("text");
        String authorStr = (String) map.get("author");
        UUID author = authorStr != null ? UUID.fromString(authorStr) : null;
        // A task saved without createdAt gets the load time, so it appears as just created.
        long createdAt = (long) map.getOrDefault("createdAt", Instant.now().toEpochMilli());
        return new Task(id, text, author, createdAt);
    }
}
