// Stand-in for the server API, which no registry serves.
package org.bukkit.command;

/** A command that plugin.yml declares; the server hands what is typed to its executor. */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
