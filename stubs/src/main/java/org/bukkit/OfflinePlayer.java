// Stand-in for the server API, which no registry serves.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
