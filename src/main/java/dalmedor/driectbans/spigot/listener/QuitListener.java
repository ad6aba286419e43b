/*
 * Marks a quitting player offline in stored user data. If the data has no entry for their UUID, it
 * records them as a new offline player instead.
 */
package dalmedor.driectbans.spigot.listener;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import dalmedor.directbans.core.data.UserDataManager;
import dalmedor.directbans.core.logger.Logger;

public class QuitListener implements Listener {
    private final UserDataManager userDataManager;
    private final Logger logger;

    public QuitListener(UserDataManager userDataManager, Logger logger) {
        this.userDataManager = userDataManager;
        this.logger = logger;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        if (userDataManager.hasPlayer(playerUUID)) {
            userDataManager.setOnline(playerUUID, false);
        }
        else {
            userDataManager.addPlayer(playerUUID, player.getName(), false);
        }
    }
}
