package dalmedor.directbans.core.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import dalmedor.directbans.core.ban.BanInfo;

/**
 * Players and their bans in the database. The methods are synchronized because the proxy calls them
 * from several threads over one connection.
 */
public class UserDataManager {
    private final Connection connection;

    public UserDataManager(Connection connection) {
        this.connection = connection;
    }

    public synchronized boolean hasPlayer(UUID uuid) {
        return getPlayerInfo(uuid.toString(), true) != null;
    }

    public synchronized void addPlayer(UUID uuid, String name, boolean online) {
        update("INSERT INTO players (uuid, name, online) VALUES (?, ?, ?)", uuid.toString(), name, online);
    }

    public synchronized void setOnline(UUID uuid, boolean online) {
        update("UPDATE players SET online = ? WHERE uuid = ?", online, uuid.toString());
    }

    public synchronized void updateUsername(UUID uuid, String name) {
        update("UPDATE players SET name = ? WHERE uuid = ?", name, uuid.toString());
    }

    /**
     * @param isUUID true when player is a UUID, false when it is a name in any letter case
     * @return the player with all bans, or null when no such player is stored
     */
    public synchronized PlayerInfo getPlayerInfo(String player, boolean isUUID) {
        String where = isUUID ? "uuid = ?" : "LOWER(name) = LOWER(?)";
        try (PreparedStatement statement = prepare("SELECT uuid, name, online FROM players WHERE " + where, player);
             ResultSet result = statement.executeQuery()) {
            if (!result.next()) {
                return null;
            }
            String uuid = result.getString("uuid");
            List<BanInfo> bans = new ArrayList<>();
            // Only the newest ban can be active, so among bans of the same millisecond it sorts last.
            try (PreparedStatement banStatement = prepare("SELECT reason, banned_by, banned_at, active FROM bans WHERE uuid = ? ORDER BY banned_at, active", uuid);
                 ResultSet banResult = banStatement.executeQuery()) {
                while (banResult.next()) {
                    bans.add(new BanInfo(banResult.getString("reason"), banResult.getString("banned_by"), banResult.getLong("banned_at"), banResult.getBoolean("active")));
                }
            }
            return new PlayerInfo(UUID.fromString(uuid), result.getString("name"), result.getBoolean("online"), bans);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void addBan(UUID uuid, BanInfo ban) {
        update("INSERT INTO bans (uuid, reason, banned_by, banned_at, active) VALUES (?, ?, ?, ?, ?)", uuid.toString(), ban.getReason(), ban.getBannedBy(), ban.getTime(), ban.isActive());
    }

    /**
     * Lifts the active ban. It stays in the history.
     */
    public synchronized void endBan(UUID uuid) {
        update("UPDATE bans SET active = ? WHERE uuid = ? AND active = ?", false, uuid.toString(), true);
    }

    private PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    private void update(String sql, Object... values) {
        try (PreparedStatement statement = prepare(sql, values)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
