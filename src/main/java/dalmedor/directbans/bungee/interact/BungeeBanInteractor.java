/*
 * Applies a ban on the proxy by disconnecting the banned player with the ban's kick message.
 */
package dalmedor.directbans.bungee.interact;

import java.util.UUID;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import dalmedor.directbans.core.ban.BanInfo;
import dalmedor.directbans.core.interact.BanInteractor;

public class BungeeBanInteractor implements BanInteractor {
    @Override
    public void processBan(UUID uuid, BanInfo banInfo) {
        ProxiedPlayer player = ProxyServer.getInstance().getPlayer(uuid);
        // getPlayer returns null when that UUID is not connected to this proxy, and then nothing
        // happens.
        if (player != null) {
            player.disconnect(banInfo.getKickMessage());
        }
    }
}
