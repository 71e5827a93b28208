// Stand-in for the server API, which no registry serves.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.StandInServer;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** The plug-in that the server loads; its data folder is plugins/<name>/ of the server folder. */
public abstract class JavaPlugin implements Plugin {
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return StandInServer.current.description;
    }

    @Override
    public File getDataFolder() {
        return new File(StandInServer.current.folder, "plugins/" + getDescription().getName());
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger(getDescription().getName());
    }

    @Override
    public boolean isEnabled() {
        return StandInServer.current.plugin == this;
    }

    public PluginCommand getCommand(String name) {
        return StandInServer.current.commands.get(name);
    }

    /** Copies the jar's config.yml into the data folder when none is there yet. */
    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (file.exists()) return;
        file.getParentFile().mkdirs();
        // No config.yml in the jar gives a NullPointerException here; the server API throws
        // IllegalArgumentException.
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        // Reads only the data folder's file; the server API also adds the jar's config.yml as
        // defaults.
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
        return config;
    }
}
