/*
 * Reminds a joining player who holds both permissions about pending tasks: the storage count is
 * checked at join, then a delayed task checks the player and count again before sending two
 * colored lines.
 */
package com.ZenbeVan.tasktracker.listeners;

import com.ZenbeVan.tasktracker.TaskTracker;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class LoginListener implements Listener {

    private final TaskTracker plugin;

    public LoginListener(TaskTracker plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();

        // Only players with both the view and notify permissions get the join reminder.
        if (!p.hasPermission("tasktracker.view") || !p.hasPermission("tasktracker.notify")) return;

        // If no pending tasks, do nothing.
        int count = plugin.getStorage().count();
        if (count <= 0) return;

        int delaySec = plugin.getConfig().getInt("join-notify-delay-seconds", 45);
        // Bukkit schedules in ticks, at 20 per second, so the default 45 seconds becomes 900
        // ticks.
        long delayTicks = delaySec * 20L;

        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The player may have logged out during the delay.
            if (!p.isOnline()) return;

            // Count is read again so the message reflects tasks finished during the delay.
            int c = plugin.getStorage().count();
            if (c <= 0) return;

            // The singular text is used only for exactly one task.
            String msg = (c == 1) ? plugin.msg("join-reminder-singular") : plugin.msg("join-reminder-plural");
            msg = msg.replace("%count%", String.valueOf(c));

            // Reminder line, followed by the configured follow-up line.
            p.sendMessage(colorize(msg));
            p.sendMessage(colorize(plugin.msg("join-reminder-nextline")));
        }, delayTicks);
    }

    /**
     * Turns '&' color codes in configured messages into Minecraft color codes.
     */
    private String colorize(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
