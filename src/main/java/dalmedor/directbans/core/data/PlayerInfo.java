/*
 * A snapshot of one stored player with all of that player's bans, oldest first, as read by
 * UserDataManager. isBanned and getCurrentBan only scan this list, so they reflect the database as
 * it was when read.
 */
package dalmedor.directbans.core.data;

import java.util.List;
import java.util.UUID;

import dalmedor.directbans.core.ban.BanInfo;

public class PlayerInfo {
    private final UUID uuid;
    private final String name;
    private final boolean online;
    /**
     * Oldest first.
     */
    private final List<BanInfo> bans;

    public PlayerInfo(UUID uuid, String name, boolean online, List<BanInfo> bans) {
        this.uuid = uuid;
        this.name = name;
        this.online = online;
        this.bans = bans;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public List<BanInfo> getBans() {
        return bans;
    }

    public boolean isBanned() {
        return getCurrentBan() != null;
    }

    /**
     * The active ban, or null when there is none.
     */
    public BanInfo getCurrentBan() {
        // Returns the first active ban in list order, and null when the list is empty or every ban
        // is lifted.
        for (BanInfo ban : bans) {
            if (ban.isActive()) {
                return ban;
            }
        }
        return null;
    }
}
