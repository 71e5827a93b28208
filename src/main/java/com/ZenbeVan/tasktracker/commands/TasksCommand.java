/*
 * Implements the tasks command. With "complete <id>", a player holding tasktracker.delete removes
 * that task, is told through the "completed" message, and other viewers with notify get a
 * broadcast including the task's age. Any other arguments just show the list, which requires
 * tasktracker.view. Each entry is a chat component whose hover shows author and age; for senders
 * who can delete, a clickable tick runs the complete subcommand with that id, which comes back
 * into this same method.
 */
package com.ZenbeVan.tasktracker.commands;

import com.ZenbeVan.tasktracker.TaskTracker;
import com.ZenbeVan.tasktracker.data.Task;
import com.ZenbeVan.tasktracker.util.TimeUtil;

import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TasksCommand implements CommandExecutor {

    private final TaskTracker plugin;

    public TasksCommand(TaskTracker plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The subcommand name is matched case-insensitively; any other first argument falls
        // through to the list.
        if (args.length >= 1 && args[0].equalsIgnoreCase("complete")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(colorize(plugin.pref() + "&cOnly players can complete tasks."));
                return true;
            }
            if (!sender.hasPermission("tasktracker.delete")) {
                sender.sendMessage(colorize(plugin.pref() + "&cYou don't have permission to complete tasks."));
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage(colorize(plugin.pref() + "&cUsage: /" + label + " complete <id>"));
                return true;
            }
            try {
                int id = Integer.parseInt(args[1]);
                // An unknown id does nothing here. Messages are only sent when removeTask reports
                // that this call removed the task.
                plugin.getStorage().get(id).ifPresent(task -> {
                    if (plugin.getStorage().removeTask(id)) {
                        String msg = plugin.msg("completed").replace("%task%", task.getText());
                        sender.sendMessage(colorize(msg));
                        // Broadcast to other players who can view and notify
                        String completer = sender.getName();
                        // The age is measured from creation to now, e.g. a task created 90 minutes
                        // ago passes 5,400,000 ms to formatAgo.
                        String ago = TimeUtil.formatAgo(System.currentTimeMillis() - task.getCreatedAtMillis());
                        // The broadcast text is built in code, not read from the messages config.
                        String broadcast = colorize("&a[Tasks]&r &7" + completer + " completed the task: &f" + task.getText() + " &7(added " + ago + " ago)");
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            if (p.hasPermission("tasktracker.notify") && p.hasPermission("tasktracker.view") && !p.equals(sender)) {
                                p.sendMessage(broadcast);
                            }
                        }

                    }
                });
            } catch (NumberFormatException e) {
                sender.sendMessage(colorize(plugin.pref() + "&cInvalid id."));
            }

            // After completing, show summary
            showList(sender, label);
            return true;
        }

        // Show summary by default
        showList(sender, label);
        return true;
    }

    private void showList(CommandSender sender, String label) {
        if (!sender.hasPermission("tasktracker.view")) {
            sender.sendMessage(colorize(plugin.pref() + "&cYou don't have permission to view tasks."));
            return;
        }
        // getAll returns a copy ordered by creation time, oldest first.
        List<Task> all = plugin.getStorage().getAll();
        int count = all.size();
        if (count == 0) {
            sender.sendMessage(colorize(plugin.msg("none")));
            return;
        }
        sender.sendMessage(colorize("&a[Tasks]&r &7Outstanding Server Tasks (" + count + ")"));
        sender.sendMessage(colorize("&7------------------------------------"));
        for (Task t : all) {
            boolean canComplete = sender.hasPermission("tasktracker.delete");
            String author = nameOf(t.getAuthor());
            String age = TimeUtil.formatAgo(System.currentTimeMillis() - t.getCreatedAtMillis());

            TextComponent base = new TextComponent("§7• §f" + t.getText());
            String hoverText = colorize("&7Added by: &f" + author + "\n&7Created: &f" + age + " ago");
            base.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hoverText).create()));

            if (canComplete) {
                TextComponent tick = new TextComponent(" §a§l✔");
                // The click command reuses the label the sender typed, so an alias keeps working
                // when the tick is clicked.
                tick.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/" + label + " complete " + t.getId()));
                tick.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(colorize("&aClick to mark this task as completed")).create()));
                base.addExtra(tick);
            }

            if (sender instanceof Player) {
                ((Player) sender).spigot().sendMessage(base);
            } else {
                // Non-player senders cannot render components; toLegacyText flattens the entry to
                // text with section-sign codes, which drops the hover and click parts.
                sender.sendMessage(base.toLegacyText());
            }
        }
    }

    private String nameOf(UUID uuid) {
        // A null UUID marks a task added by a non-player sender.
        if (uuid == null) return "Console";
        OfflinePlayer p = Bukkit.getOfflinePlayer(uuid);
        String n = p != null ? p.getName() : null;
        // If the server knows no name for the UUID, the UUID string itself is shown.
        return n != null ? n : uuid.toString();
    }

    private String colorize(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

}
