// Stand-in for the server API, which no registry serves.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the running server. */
public final class Bukkit {
    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return StandInServer.current;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return StandInServer.current.online.values();
    }

    public static CommandSender getConsoleSender() {
        return StandInServer.current;
    }

    /** A player seen since the start, else one whose name is not known. */
    public static OfflinePlayer getOfflinePlayer(UUID id) {
        OfflinePlayer player = StandInServer.current.seen.get(id);
        return player != null ? player : () -> null;
    }

    public static BukkitScheduler getScheduler() {
        return StandInServer.current;
    }

    public static boolean getOnlineMode() {
        return false;
    }

    public static String getVersion() {
        return "1.0";
    }

    public static String getName() {
        return "StandInServer";
    }
}
