/*
 * Handles adding a task. It checks the tasktracker.add permission and non-empty text, then stores
 * the task with the player's UUID, or null for console. It announces the task to other online
 * players holding both view and notify, and to the console, then confirms to the sender.
 */
package com.ZenbeVan.tasktracker.commands;

import com.ZenbeVan.tasktracker.TaskTracker;

import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AddTaskCommand implements CommandExecutor {

    private final TaskTracker plugin;

    public AddTaskCommand(TaskTracker plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("tasktracker.add")) {
            sender.sendMessage(colorize(plugin.pref() + "&cYou don't have permission to add tasks."));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(colorize(plugin.pref() + "&cUsage: /" + label + " <task text>"));
            return true;
        }

        // Joining and trimming means an argument array that only holds blanks ends up empty and is
        // rejected below.
        String text = String.join(" ", args).trim();
        if (text.isEmpty()) {
            sender.sendMessage(colorize(plugin.pref() + "&cTask cannot be empty."));
            return true;
        }

        // Capitalize first char
        text = text.substring(0, 1).toUpperCase() + text.substring(1);

        // A null author is what TasksCommand later shows as "Console".
        UUID authorUUID = sender instanceof Player ? ((Player) sender).getUniqueId() : null;
        plugin.getStorage().addTask(text, authorUUID);

        // Broadcast to all who can view tasks and have the notify permission
        String displayName = sender instanceof Player ? sender.getName() : "Console";
        String bc = plugin.msg("added-broadcast")
                .replace("%player%", displayName)
                .replace("%task%", text);
        Bukkit.getOnlinePlayers().forEach(p -> {
            // The sending player is skipped here because they get the confirmation message below
            // instead.
            if (p.equals(sender)) return;
            if (p.hasPermission("tasktracker.view") && p.hasPermission("tasktracker.notify")) {
                p.sendMessage(colorize(bc));
            }
        });
        // The console always gets the broadcast, so a console sender sees both this and the
        // confirmation.
        Bukkit.getConsoleSender().sendMessage(colorize(bc));

        // Confirm to sender
        if (sender instanceof Player) {
            sender.sendMessage(colorize(plugin.msg("added-you").replace("%task%", text)));
        } else {
            sender.sendMessage(colorize(plugin.pref() + "&7Added new task: &f" + text));
        }

        return true;
    }

    private String colorize(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
