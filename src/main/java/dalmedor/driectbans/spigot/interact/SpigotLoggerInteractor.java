/*
 * Sends core log messages unchanged to the server console through the Bukkit console sender.
 */
package dalmedor.driectbans.spigot.interact;

import org.bukkit.Bukkit;

import dalmedor.directbans.core.interact.LoggerInteractor;

public class SpigotLoggerInteractor implements LoggerInteractor {
    @Override
    public void logMessage(String message) {
        Bukkit.getConsoleSender().sendMessage(message);
    }
}
