/*
 * Builds the core that each platform shares. The constructor only stores the host hooks and wraps
 * the LoggerInteractor in a Logger. start() opens the SQL connection, creates the players and bans
 * tables, and only then makes a UserDataManager on that same connection. So start() must run
 * before getUserDataManager(), which returns null until then; when opening fails, the host is
 * asked to stop and the manager is not created. stop() closes the one connection that the manager
 * and the tables share.
 */
package dalmedor.directbans.core;

import java.sql.SQLException;
import java.sql.Statement;

import dalmedor.directbans.core.config.WebInterfaceConfig;
import dalmedor.directbans.core.data.UserDataManager;
import dalmedor.directbans.core.interact.BanInteractor;
import dalmedor.directbans.core.interact.LoggerInteractor;
import dalmedor.directbans.core.interact.ServerInteractor;
import dalmedor.directbans.core.logger.Logger;
import dalmedor.directbans.core.platform.Platform;
import dalmedor.directbans.core.sql.SQL;

/**
 * The core that every platform builds: the database, the players and bans in it, and the replies.
 */
public class DirectBans {
    private final Platform platform;
    private final Logger logger;
    private final SQL sql;
    private final ServerInteractor serverInteractor;
    private final WebInterfaceConfig webInterfaceConfig;
    private final BanInteractor banInteractor;
    /**
     * One instance per core, so all commands built from this core format their replies from the
     * same texts.
     */
    private final Message message = new Message();
    /**
     * Not final because it is assigned in start(), after the tables exist.
     */
    private UserDataManager userDataManager;

    public DirectBans(Platform platform, LoggerInteractor loggerInteractor, SQL sql, ServerInteractor serverInteractor, WebInterfaceConfig webInterfaceConfig, BanInteractor banInteractor) {
        this.platform = platform;
        this.logger = new Logger(loggerInteractor);
        this.sql = sql;
        this.serverInteractor = serverInteractor;
        this.webInterfaceConfig = webInterfaceConfig;
        this.banInteractor = banInteractor;
    }

    /**
     * Opens the database and creates its tables if missing. When that fails, the host is stopped.
     */
    public void start() {
        logger.logInfo("Starting DirectBans on " + platform + ".");
        try {
            sql.open();
            // Try-with-resources closes only this Statement; the connection itself stays open for
            // UserDataManager.
            try (Statement statement = sql.getConnection().createStatement()) {
                // Length 36 fits the textual UUID form, such as the 8-4-4-4-12 hex groups with
                // dashes.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS players (uuid VARCHAR(36) PRIMARY KEY, name VARCHAR(32) NOT NULL, online BOOLEAN NOT NULL)");
                // There is no key, so a player can have many rows, and active marks the ban in
                // force; lifted bans stay as history rows.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS bans (uuid VARCHAR(36) NOT NULL, reason TEXT NOT NULL, banned_by VARCHAR(32) NOT NULL, banned_at BIGINT NOT NULL, active BOOLEAN NOT NULL)");
            }
        } catch (SQLException | ClassNotFoundException e) {
            // ClassNotFoundException comes from SQL.open loading the JDBC driver by name; both
            // failures take this path and skip creating the UserDataManager.
            logger.logInfo("§cThe database cannot be opened: " + e.getMessage());
            serverInteractor.stopServer();
            return;
        }
        // Reached only after both CREATE TABLE statements succeeded.
        userDataManager = new UserDataManager(sql.getConnection());
    }

    public void stop() {
        sql.close();
    }

    public Logger getLogger() {
        return logger;
    }

    public UserDataManager getUserDataManager() {
        return userDataManager;
    }

    public Message getMessage() {
        return message;
    }

    public BanInteractor getBanInteractor() {
        return banInteractor;
    }
}
