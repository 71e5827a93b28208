// Stand-in for the server API, which no registry serves.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.StandInServer;
import org.bukkit.command.CommandSender;

/**
 * A player: a name, a UUID made from it, op or not. Its permissions follow the defaults that
 * plugin.yml declares. What it receives is printed behind its name, "[Alex] ...".
 */
public class Player implements CommandSender, OfflinePlayer {
    private final String name;
    private final boolean op;

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    @Override
    public boolean hasPermission(String permission) {
        return switch (StandInServer.current.description.getPermissionDefault(permission)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n")) {
            System.out.println("[" + name + "] " + line);
        }
    }

    public Spigot spigot() {
        return new Spigot();
    }

    /** Chat components: their text, and under it the hover texts and click commands of their parts. */
    public class Spigot {
        public void sendMessage(BaseComponent component) {
            Player.this.sendMessage(component.toLegacyText());
            showEvents(component);
        }

        private void showEvents(BaseComponent part) {
            HoverEvent hover = part.getHoverEvent();
            if (hover != null) {
                Object text = ((Text) hover.getContents().get(0)).getValue();
                Player.this.sendMessage("  hover: " + (text instanceof BaseComponent[] parts ? BaseComponent.toLegacyText(parts) : text));
            }
            if (part.getClickEvent() != null) Player.this.sendMessage("  click: " + part.getClickEvent().getValue());
            if (part.getExtra() != null) part.getExtra().forEach(this::showEvents);
        }
    }
}
