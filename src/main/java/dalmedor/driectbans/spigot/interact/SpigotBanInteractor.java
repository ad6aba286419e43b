/*
 * Kicks a banned player off a Spigot server with the ban's kick message, but only when that player
 * is currently online.
 */
package dalmedor.driectbans.spigot.interact;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import dalmedor.directbans.core.ban.BanInfo;
import dalmedor.directbans.core.interact.BanInteractor;

public class SpigotBanInteractor implements BanInteractor {
    @Override
    public void processBan(UUID uuid, BanInfo banInfo) {
        Player player = Bukkit.getPlayer(uuid);

        // Bukkit.getPlayer returns null for offline players, so they are not kicked here.
        if(player != null) {
            player.kickPlayer(banInfo.getKickMessage());
        }
    }
}
