/*
 * Lets core code stop the Minecraft server by calling Bukkit's server shutdown.
 */
package dalmedor.driectbans.spigot.interact;

import org.bukkit.Bukkit;

import dalmedor.directbans.core.interact.ServerInteractor;

public class SpigotServerInteractor implements ServerInteractor {
    @Override
    public void stopServer() {
        Bukkit.getServer().shutdown();
    }
}
