/*
 * Plugin entry point: on enable it writes the default config if absent, loads tasks from tasks.yml
 * in the data folder, starts bStats metrics, and registers the tasks and addtask executors and the
 * login listener. Each of these receives this instance to reach the shared storage and the
 * configured messages. On disable the in-memory tasks are written back to disk.
 */
package com.ZenbeVan.tasktracker;

import com.ZenbeVan.tasktracker.commands.AddTaskCommand;
import com.ZenbeVan.tasktracker.commands.TasksCommand;
import com.ZenbeVan.tasktracker.data.TaskStorage;
import com.ZenbeVan.tasktracker.listeners.LoginListener;

import net.md_5.bungee.api.ChatColor;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class TaskTracker extends JavaPlugin {

    private TaskStorage storage;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        // Storage
        this.storage = new TaskStorage(getDataFolder());

        // bStats
        int pluginId = 31115;
        new Metrics(this, pluginId);

        // Commands
        PluginCommand tasksCmd = getCommand("tasks");
        // getCommand returns null when the command is not declared in the plugin descriptor, so an
        // executor is only set for commands that exist.
        if (tasksCmd != null) {
            tasksCmd.setExecutor(new TasksCommand(this));
        }
        PluginCommand addTaskCmd = getCommand("addtask");
        if (addTaskCmd != null) {
            addTaskCmd.setExecutor(new AddTaskCommand(this));
        }

        // Listeners
        Bukkit.getPluginManager().registerEvents(new LoginListener(this), this);

        getLogger().info("TaskTracker enabled.");
    }

    @Override
    public void onDisable() {
        // storage is still null if the plugin is disabled before onEnable assigned it, so the save
        // is skipped in that case.
        if (storage != null) storage.save();
    }

    public TaskStorage getStorage() { return storage; }

    // Helpers
    public String pref() {
        // The prefix is returned with raw & codes; callers append their own text and colorize the
        // whole string.
        return getConfig().getString("prefix", "&a[Tasks]&r ");
    }

    public String msg(String key) {
        String path = "messages." + key;
        // A missing key falls back to a gray placeholder naming the key, e.g. msg("none") without
        // a config entry yields "&7[none]" after translation.
        return ChatColor.translateAlternateColorCodes('&', getConfig().getString(path, "&7[" + key + "]"));
    }
}
