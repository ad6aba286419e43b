// Stand-in for the Bukkit API (no registry serves it), written from the plug-in's calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/**
 * hasPermission ignores the permission and answers only whether the name is op; kickPlayer only
 * prints and removes the player.
 */
public class Player implements CommandSender {
    private final String name;
    private final UUID uuid;

    public Player(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return Bukkit.getServer().isOp(name);
    }

    public void kickPlayer(String message) {
        System.out.println("[kick " + name + "] " + message);
        Bukkit.getServer().quit(name);
    }
}
