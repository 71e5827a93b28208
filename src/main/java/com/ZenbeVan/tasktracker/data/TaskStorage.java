/*
 * Keeps tasks in memory keyed by id and mirrors them to tasks.yml in the given folder.
 * Construction loads the file, or creates it if absent, and every add or successful remove
 * rewrites the whole file. nextId is saved alongside the tasks, so ids keep rising across restarts
 * and are not reused after removals.
 */
package com.ZenbeVan.tasktracker.data;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class TaskStorage {
    private final File file;
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private int nextId = 1;

    public TaskStorage(File dataFolder) {
        this.file = new File(dataFolder, "tasks.yml");
        load();
    }

    @SuppressWarnings("unchecked")
    public final void load() {
        tasks.clear();
        if (!file.exists()) {
            // On first run this writes nextId 1 with an empty task list, creating the file.
            save();
            return;
        }
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        // nextId comes from the file rather than from the highest stored id.
        this.nextId = cfg.getInt("nextId", 1);
        List<Map<String, Object>> raw = (List<Map<String, Object>>) cfg.getList("tasks", new ArrayList<>());
        for (Map<String, Object> m : raw) {
            Task t = Task.deserialize(m);
            tasks.put(t.getId(), t);
        }
    }

    public synchronized void save() {
        YamlConfiguration cfg = new YamlConfiguration();
        cfg.set("nextId", nextId);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Integer> ids = new ArrayList<>(tasks.keySet());
        // Sorting the ids makes the file list tasks in id order, since the map's key order is not
        // fixed.
        Collections.sort(ids);
        for (Integer id : ids) {
            list.add(tasks.get(id).serialize());
        }
        cfg.set("tasks", list);
        try {
            cfg.save(file);
        } catch (IOException e) {
            // A write failure is only printed; the in-memory tasks stay as they are and the caller
            // is not told.
            e.printStackTrace();
        }
    }

    public synchronized Task addTask(String text, UUID author) {
        // Post-increment: with nextId 3 the task gets id 3 and nextId becomes 4, and save persists
        // both.
        Task t = new Task(nextId++, text, author, System.currentTimeMillis());
        tasks.put(t.getId(), t);
        save();
        return t;
    }

    public synchronized boolean removeTask(int id) {
        // Removing an unknown id returns false and leaves the file untouched.
        Task removed = tasks.remove(id);
        if (removed != null) {
            save();
            return true;
        }
        return false;
    }

    public List<Task> getAll() {
        List<Task> list = new ArrayList<>(tasks.values());
        // The list is a new copy ordered by creation time rather than id, so callers changing it
        // do not affect the map.
        list.sort(Comparator.comparingLong(Task::getCreatedAtMillis));
        return list;
    }

    public int count() {
        return tasks.size();
    }

    public Optional<Task> get(int id) {
        return Optional.ofNullable(tasks.get(id));
    }
}
