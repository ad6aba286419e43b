package dalmedor.directbans.core.interact;

import java.util.UUID;

import dalmedor.directbans.core.ban.BanInfo;

/**
 * Applies a ban that was just recorded on the host, for example by kicking the player.
 */
public interface BanInteractor {
    void processBan(UUID uuid, BanInfo banInfo);
}
