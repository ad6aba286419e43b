/*
 * Bukkit plugin entry point that reads or creates config.yml, then builds and starts a DirectBans
 * core backed by SQLite or MySQL. After the start it records players who are already online in the
 * UserDataManager and registers join and quit listeners that share that manager. It binds one
 * SpigotCommand to every ban, unban, help and history command name and schedules a repeating check
 * that kicks banned players who are online. onDisable stops the core.
 */
package dalmedor.driectbans.spigot;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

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
import dalmedor.driectbans.spigot.command.SpigotCommand;
import dalmedor.driectbans.spigot.interact.SpigotBanInteractor;
import dalmedor.driectbans.spigot.interact.SpigotLoggerInteractor;
import dalmedor.driectbans.spigot.interact.SpigotServerInteractor;
import dalmedor.driectbans.spigot.listener.JoinListener;
import dalmedor.driectbans.spigot.listener.QuitListener;

public class SpigotMain extends JavaPlugin {
    private DirectBans directBans;

    @Override
    public void onEnable() {
        File config_file = new File(this.getDataFolder(), "config.yml");
        // loadConfiguration returns an empty configuration when the file does not exist yet, so
        // the first run starts from the defaults below.
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(config_file);
        cfg.options().header("Welcome to DirectBans. Please connect DirectBans to a mysql database or let it on sqlite.");
        cfg.addDefault("sql.type", "sqlite");
        cfg.addDefault("sql.sqlite.database", new File(this.getDataFolder(), "database.sqlite").getPath());
        cfg.addDefault("sql.mysql.host", "db.example");
        cfg.addDefault("sql.mysql.username", "root");
        cfg.addDefault("sql.mysql.password", "root");
        cfg.addDefault("sql.mysql.database", "some_db");
        cfg.addDefault("sql.mysql.port", 3306);
        try {
            // copyDefaults fills in only the missing keys before the save, so a fresh install gets
            // a complete config.yml while values already set are kept. A failed save is only
            // printed, and startup continues.
            cfg.options().copyDefaults(true);
            cfg.save(config_file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any sql.type other than sqlite or mysql, in any letter case, leaves NONE. The
        // constructor below still picks SQLite for every type except MySQL, so "postgres" ends up
        // on SQLite.
        SQLType type = SQLType.NONE;
        String sqltype = cfg.getString("sql.type");
        if (sqltype != null && sqltype.equalsIgnoreCase("sqlite")) {
            type = SQLType.SQLite;
        }
        if (sqltype != null && sqltype.equalsIgnoreCase("mysql")) {
            type = SQLType.MySQL;
        }
        String sqlite_path = cfg.getString("sql.sqlite.database");
        // The assert runs only with -ea; the default written above normally keeps this path
        // non-null.
        assert sqlite_path != null;
        File sqlite_file = new File(sqlite_path);
        String my_host = cfg.getString("sql.mysql.host");
        String my_username = cfg.getString("sql.mysql.username");
        String my_password = cfg.getString("sql.mysql.password");
        String my_database = cfg.getString("sql.mysql.database");
        int my_port = cfg.getInt("sql.mysql.port");

        directBans = new DirectBans(Platform.SPIGOT, new SpigotLoggerInteractor(), type == SQLType.MySQL ?
                new MySQL(my_host, my_port, my_database, my_username, my_password) :
                new SQLite(sqlite_file), new SpigotServerInteractor(), new WebInterfaceConfig(false, 9000), new SpigotBanInteractor());
        directBans.start();
        Logger logger = directBans.getLogger();

        UserDataManager userDataManager = directBans.getUserDataManager();
        // Players online at enable time, for example after a reload, fire no join event, so they
        // are handled here: known UUIDs get their online flag set and new ones are added under
        // their current name.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (userDataManager.hasPlayer(player.getUniqueId())) {
                userDataManager.setOnline(player.getUniqueId(), true);
            } else {
                userDataManager.addPlayer(player.getUniqueId(), player.getName(), true);
            }
        }

        Bukkit.getPluginManager().registerEvents(new JoinListener(userDataManager, logger), this);
        Bukkit.getPluginManager().registerEvents(new QuitListener(userDataManager, logger), this);

        SpigotCommand spigotCommand = new SpigotCommand(directBans.getMessage(), new UniversalCommand(directBans.getMessage(), directBans.getUserDataManager(), directBans.getBanInteractor()));
        // Each name must be declared in plugin.yml, because getCommand returns null for an
        // undeclared name and setExecutor would then throw.
        getCommand("ban").setExecutor(spigotCommand);
        getCommand("directban").setExecutor(spigotCommand);
        getCommand("sysban").setExecutor(spigotCommand);
        getCommand("sysdirectban").setExecutor(spigotCommand);
        getCommand("systemban").setExecutor(spigotCommand);
        getCommand("systemdirectban").setExecutor(spigotCommand);
        getCommand("banhelp").setExecutor(spigotCommand);
        getCommand("directbanhelp").setExecutor(spigotCommand);
        getCommand("unban").setExecutor(spigotCommand);
        getCommand("directunban").setExecutor(spigotCommand);
        getCommand("history").setExecutor(spigotCommand);
        getCommand("banhistory").setExecutor(spigotCommand);
        getCommand("directbanhistory").setExecutor(spigotCommand);

        // Periodically kick online players who have been banned in the meantime
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                // The first delay and the period are both 600 ticks, which is 30 seconds at the
                // normal 20 ticks per second. The task runs on the main thread, where kickPlayer
                // may be called.
                for (Player player : Bukkit.getOnlinePlayers()) {
                    PlayerInfo playerInfo = userDataManager.getPlayerInfo(player.getUniqueId().toString(), true);
                    // Players without a record are skipped; a banned player is kicked with the
                    // message of their current ban.
                    if (playerInfo != null && playerInfo.isBanned()) {
                        player.kickPlayer(playerInfo.getCurrentBan().getKickMessage());
                    }
                }
            }
        }, 600, 600);
    }

    @Override
    public void onDisable() {
        directBans.stop();
    }
}
