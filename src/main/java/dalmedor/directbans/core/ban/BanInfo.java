package dalmedor.directbans.core.ban;

/**
 * One ban of a player. It stays stored after it is lifted, as part of the player's history.
 */
public class BanInfo {
    private final String reason;
    private final String bannedBy;
    private final long time;
    private final boolean active;

    public BanInfo(String reason, String bannedBy, long time, boolean active) {
        this.reason = reason;
        this.bannedBy = bannedBy;
        this.time = time;
        this.active = active;
    }

    public String getReason() {
        return reason;
    }

    public String getBannedBy() {
        return bannedBy;
    }

    /**
     * When the ban was made, in milliseconds since the epoch.
     */
    public long getTime() {
        return time;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The text a banned player sees when kicked or refused at login.
     */
    public String getKickMessage() {
        return "§cYou are banned from this server.\n§7Reason: §f" + reason + "\n§7Banned by: §f" + bannedBy;
    }
}
