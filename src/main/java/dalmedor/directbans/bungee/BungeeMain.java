/*
 * Boots the ban system on a BungeeCord proxy: it makes sure a YAML config exists with database
 * defaults, builds a DirectBans core from those settings and the Bungee adapters, and starts it.
 * It then records players already connected, registers the join and quit listeners and every
 * command alias, and schedules a one-off sweep that disconnects banned players. The core is kept
 * in a field so onDisable can stop it, and all listeners, commands and the sweep share its one
 * UserDataManager.
 */
package dalmedor.directbans.bungee;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import dalmedor.directbans.bungee.command.BungeeCommand;
import dalmedor.directbans.bungee.interact.BungeeBanInteractor;
import dalmedor.directbans.bungee.interact.BungeeLoggerInteractor;
import dalmedor.directbans.bungee.interact.BungeeServerInteractor;
import dalmedor.directbans.bungee.listener.JoinListener;
import dalmedor.directbans.bungee.listener.QuitListener;
import dalmedor.directbans.core.DirectBans;
import dalmedor.directbans.core.command.UniversalCommand;
import dalmedor.directbans.core.config.WebInterfaceConfig;
import dalmedor.directbans.core.data.PlayerInfo;
import dalmedor.directbans.core.data.UserDataManager;
import dalmedor.directbans.core.logger.Logger;
import dalmedor.directbans.core.platform.Platform;
import dalmedor.directbans.core.sql.MySQL;
import dalmedor.directbans.core.sql.SQLType;
import dalmedor.directbans.core.sql.SQLite;

public class BungeeMain extends Plugin {

    /**
     * Set in onEnable only once the config has loaded, started there, and stopped in onDisable.
     */
    private DirectBans directBans;

    @Override
    public void onEnable() {
        // The config sits in the plugin's data folder; parent folders are made first because
        // createNewFile throws an IOException when the folder does not exist.
        File config_file = new File(getDataFolder(), "config.yml");
        if (!config_file.getParentFile().exists()) {
            config_file.getParentFile().mkdirs();
        }
        if (!config_file.exists()) {
            try {
                config_file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // Returning here leaves directBans unset, so no database, listener or command is
                // started.
                return;
            }
        }

        Configuration cfg;
        try {
            cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(config_file);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Each default is written only when its key is absent, so values a user has set are kept;
        // the config is then saved back so a new file lists every key.
        addDefaultToConfig(cfg, "sql.type", "sqlite");
        // The default SQLite path is built from the data folder, so the database file sits next to
        // config.yml.
        addDefaultToConfig(cfg, "sql.sqlite.database", new File(getDataFolder(), "database.sqlite").getPath());
        addDefaultToConfig(cfg, "sql.mysql.host", "db.host.example");
        addDefaultToConfig(cfg, "sql.mysql.username", "root");
        addDefaultToConfig(cfg, "sql.mysql.password", "root");
        addDefaultToConfig(cfg, "sql.mysql.database", "some_db");
        addDefaultToConfig(cfg, "sql.mysql.port", 3306);
        try {
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, config_file);
        } catch (IOException e) {
            // A failed save is only printed; startup goes on with the values in memory, defaults
            // included.
            e.printStackTrace();
        }

        // Case is ignored, and a missing or unknown value leaves NONE; for example "MySQL" gives
        // MySQL and "postgres" gives NONE.
        SQLType type = SQLType.NONE;
        String sqltype = cfg.getString("sql.type");
        if (sqltype != null && sqltype.equalsIgnoreCase("sqlite")) {
            type = SQLType.SQLite;
        }
        if (sqltype != null && sqltype.equalsIgnoreCase("mysql")) {
            type = SQLType.MySQL;
        }

        String sqlite_path = cfg.getString("sql.sqlite.database");
        assert sqlite_path != null;
        File sqlite_file = new File(sqlite_path);

        String my_host = cfg.getString("sql.mysql.host");
        String my_username = cfg.getString("sql.mysql.username");
        String my_password = cfg.getString("sql.mysql.password");
        String my_database = cfg.getString("sql.mysql.database");
        // The MySQL values are read even when SQLite is chosen; they are used only in the MySQL
        // branch below.
        int my_port = cfg.getInt("sql.mysql.port");

        // Only MySQL selects the MySQL backend; both SQLite and NONE fall through to SQLite with
        // the configured file. The web interface settings are fixed here rather than read from the
        // config.
        directBans = new DirectBans(
                Platform.BUNGEE,
                new BungeeLoggerInteractor(),
                type == SQLType.MySQL ?
                        new MySQL(my_host, my_port, my_database, my_username, my_password) :
                        new SQLite(sqlite_file),
                new BungeeServerInteractor(),
                new WebInterfaceConfig(false, 9000),
                new BungeeBanInteractor()
        );
        directBans.start();
        Logger logger = directBans.getLogger();

        // Everything below uses this one manager, so the listeners, commands and sweep all see the
        // same player records.
        UserDataManager userDataManager = directBans.getUserDataManager();

        // Players already connected logged in before the listeners below were registered, so they
        // are marked online here, and any without a record are added with their current name.
        for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
            if (userDataManager.hasPlayer(player.getUniqueId())) {
                userDataManager.setOnline(player.getUniqueId(), true);
            } else {
                userDataManager.addPlayer(player.getUniqueId(), player.getName(), true);
            }
        }

        ProxyServer.getInstance().getPluginManager().registerListener(this, new JoinListener(userDataManager, logger));
        ProxyServer.getInstance().getPluginManager().registerListener(this, new QuitListener(userDataManager, logger));

        // Registering commands
        {
            // One UniversalCommand serves every alias; each BungeeCommand hands it the alias it
            // was registered under.
            UniversalCommand universalCommand = new UniversalCommand(directBans.getMessage(), directBans.getUserDataManager(), directBans.getBanInteractor());

            ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("ban", directBans.getMessage(), universalCommand));
            ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("directban", directBans.getMessage(), universalCommand));

            ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("sysban", directBans.getMessage(), universalCommand));
            ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("sysdirectban", directBans.getMessage(), universalCommand));
            ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("systemban", directBans.getMessage(), universalCommand));
            ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("systemdirectban", directBans.getMessage(), universalCommand));

            ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("banhelp", directBans.getMessage(), universalCommand));
            ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("directbanhelp", directBans.getMessage(), universalCommand));

            ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("unban", directBans.getMessage(), universalCommand));
            ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("directunban", directBans.getMessage(), universalCommand));

            ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("history", directBans.getMessage(), universalCommand));
            ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("banhistory", directBans.getMessage(), universalCommand));
            ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("directbanhistory", directBans.getMessage(), universalCommand));
        }

        // Once, after 30 seconds, kick online players who are banned
        ProxyServer.getInstance().getScheduler().schedule(this, new Runnable() {
            @Override
            public void run() {
                // Players with no record are left connected; the kick text comes from the player's
                // current ban.
                for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
                    // The UUID is passed as a string here, unlike the UUID-typed calls in the
                    // listeners.
                    PlayerInfo playerInfo = userDataManager.getPlayerInfo(player.getUniqueId().toString(), true);
                    if (playerInfo != null && playerInfo.isBanned()) {
                        player.disconnect(playerInfo.getCurrentBan().getKickMessage());
                    }
                }
            }
        }, 30, TimeUnit.SECONDS);
    }

    /**
     * The value is set only when contains is false, so an existing value is never overwritten; a
     * port already set to 3307 stays 3307.
     */
    public void addDefaultToConfig(Configuration cfg, String key, Object defaultValue) {
        if (!cfg.contains(key)) {
            cfg.set(key, defaultValue);
        }
    }

    @Override
    public void onDisable() {
        // Stops the core built in onEnable.
        directBans.stop();
    }
}
