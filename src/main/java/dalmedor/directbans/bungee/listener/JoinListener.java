/*
 * Keeps user records current as players log in to the proxy and turns away banned ones. Known
 * players get their name refreshed and are marked online; those with a current ban are marked
 * offline again and disconnected with the ban's kick message. Unknown players are only added as
 * online.
 */
package dalmedor.directbans.bungee.listener;

import java.util.UUID;

import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

import dalmedor.directbans.core.data.PlayerInfo;
import dalmedor.directbans.core.data.UserDataManager;
import dalmedor.directbans.core.logger.Logger;

public class JoinListener implements Listener {

    private final UserDataManager userDataManager;
    private final Logger logger;

    public JoinListener(UserDataManager userDataManager, Logger logger) {
        this.userDataManager = userDataManager;
        this.logger = logger;
    }

    @EventHandler
    public void onPlayerLogin(LoginEvent event) {
        String playerName = event.getConnection().getName();
        UUID playerUUID = event.getConnection().getUniqueId();

        if (userDataManager.hasPlayer(playerUUID)) {
            // The name is refreshed before the ban check, so a banned player's latest name is
            // still stored.
            userDataManager.updateUsername(playerUUID, playerName);
            userDataManager.setOnline(playerUUID, true);

            PlayerInfo playerInfo = userDataManager.getPlayerInfo(String.valueOf(playerUUID), true);
            if (playerInfo != null && playerInfo.isBanned()) {
                // Undoes the setOnline above, since this login is being refused.
                userDataManager.setOnline(playerUUID, false);
                event.getConnection().disconnect(playerInfo.getCurrentBan().getKickMessage());
                logger.logInfo("Disconnected " + playerName + ". Banned.");
            }
        } else {
            // A player with no record is added without any ban check.
            userDataManager.addPlayer(playerUUID, playerName, true);
        }
    }
}
