// Stand-in for the server API, which no registry serves.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/** What a plug-in's plugin.yml declares. */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream in) {
        this.yaml = new Yaml().load(in);
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    @SuppressWarnings("unchecked")
    public Set<String> getCommands() {
        return ((Map<String, Object>) yaml.getOrDefault("commands", Map.of())).keySet();
    }

    /** "true", "false", "op" or "not op"; "op" for a permission that is not declared. */
    public String getPermissionDefault(String permission) {
        Object declared = ((Map<?, ?>) yaml.getOrDefault("permissions", Map.of())).get(permission);
        Object value = declared instanceof Map<?, ?> map ? map.get("default") : null;
        return value != null ? value.toString() : "op";
    }
}
