/*
 * Checks each player who logs in against stored user data. A known player has their name refreshed
 * and is marked online, then is refused with their current ban's kick message if they are banned.
 * An unknown player is recorded as new and online.
 */
package dalmedor.driectbans.spigot.listener;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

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
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        if (userDataManager.hasPlayer(playerUUID)) {
            userDataManager.updateUsername(playerUUID, player.getName());
            userDataManager.setOnline(playerUUID, true);

            // Looks up the player info by the UUID's string form, after the online flag has
            // already been set.
            PlayerInfo playerInfo = userDataManager.getPlayerInfo(String.valueOf(playerUUID), true);
            if (playerInfo != null && playerInfo.isBanned()) {
                // Resets the online flag set above, because disallowing the login keeps the player
                // from joining.
                userDataManager.setOnline(playerUUID, false);
                event.disallow(PlayerLoginEvent.Result.KICK_BANNED, playerInfo.getCurrentBan().getKickMessage());
                logger.logInfo("Disconnected " + player.getDisplayName() + ". Banned.");
            }
        } else {
            userDataManager.addPlayer(playerUUID, player.getName(), true);
        }
    }
}
