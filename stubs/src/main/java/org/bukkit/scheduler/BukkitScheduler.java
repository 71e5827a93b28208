// Stand-in for the server API, which no registry serves.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the server's thread; the server runs 20 ticks a second. */
public interface BukkitScheduler {
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delayTicks);

    BukkitTask runTask(Plugin plugin, Runnable task);
}
