/*
 * Marks players offline in the user data when they disconnect from the proxy.
 */
package dalmedor.directbans.bungee.listener;

import java.util.UUID;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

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
    public void onPlayerQuit(PlayerDisconnectEvent event) {
        ProxiedPlayer player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        // A player with no record is added now as offline under the name they leave with, so every
        // player seen leaving ends up with a record.
        if (userDataManager.hasPlayer(playerUUID)) {
            userDataManager.setOnline(playerUUID, false);
        } else {
            userDataManager.addPlayer(playerUUID, player.getName(), false);
        }
    }
}
