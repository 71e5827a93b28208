// Stand-in for the server API, which no registry serves.
package org.bukkit.event;

public interface Listener {
}
