/*
 * Unit tests of the core on a new SQLite file for each test. The host hooks are lambdas that
 * record log lines and kicks, and note whether the server was asked to stop. Most commands run
 * through WebCommand as the console, and their replies are read back from the captured log. Some
 * tests call UniversalCommand or UserDataManager directly instead. One launches WebMain in a child
 * JVM, and one uses a MySQL server named by system properties.
 */
package dalmedor.directbans.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalmedor.directbans.core.command.UniversalCommand;
import dalmedor.directbans.core.command.UniversalCommandSender;
import dalmedor.directbans.core.config.WebInterfaceConfig;
import dalmedor.directbans.core.data.UserDataManager;
import dalmedor.directbans.core.platform.Platform;
import dalmedor.directbans.core.sql.MySQL;
import dalmedor.directbans.core.sql.SQL;
import dalmedor.directbans.core.sql.SQLite;
import dalmedor.directbans.web.WebCommand;
import dalmedor.directbans.web.WebMain;

class CoreTest {
    /**
     * Random per run but shared by all tests; each test's database is new, so startOnSQLite stores
     * Bob again every time.
     */
    private static final UUID BOB = UUID.randomUUID();

    @TempDir
    Path dir;
    private final List<String> log = new ArrayList<>();
    private final List<String> kicks = new ArrayList<>();
    /**
     * Set by the ServerInteractor lambda when start() fails to open the database.
     */
    private boolean stopped;
    private DirectBans directBans;
    private UniversalCommand universalCommand;

    private DirectBans start(SQL sql) {
        // Each kick is recorded as the UUID, a space, and the kick message.
        directBans = new DirectBans(Platform.WEB, log::add, sql, () -> stopped = true, new WebInterfaceConfig(false, 9000), (uuid, ban) -> kicks.add(uuid + " " + ban.getKickMessage()));
        directBans.start();
        // Built after start(), because the UserDataManager exists only then.
        universalCommand = new UniversalCommand(directBans.getMessage(), directBans.getUserDataManager(), directBans.getBanInteractor());
        return directBans;
    }

    @BeforeEach
    void startOnSQLite() {
        // SQLite.open creates the plugins folder; Bob is stored online before every test.
        start(new SQLite(dir.resolve("plugins/database.sqlite").toFile())).getUserDataManager().addPlayer(BOB, "Bob", true);
    }

    private String run(String line) {
        // Cleared first, so the returned text holds only this command's replies.
        log.clear();
        // Split on single spaces, so each reason word is a separate argument.
        String[] words = line.split(" ");
        // The replies are read back from log, so this relies on WebCommand sending them through
        // the Logger it is given.
        new WebCommand(directBans.getMessage(), universalCommand, directBans.getLogger()).onCommand(words[0], Arrays.copyOfRange(words, 1, words.length));
        return String.join("\n", log);
    }

    @Test
    void banKicksWithTheReasonAndConsoleAsIssuer() {
        // An upper-case label and a lower-case name both still match; the three trailing words are
        // joined into the reason.
        assertTrue(run("BAN bob griefing the spawn").contains("Bob has been banned. Reason: griefing the spawn"));
        // "Console" is the issuer that UniversalCommand records for a sender without a name.
        assertEquals(List.of(BOB + " §cYou are banned from this server.\n§7Reason: §fgriefing the spawn\n§7Banned by: §fConsole"), kicks);
        assertTrue(run("history Bob").contains("§fConsole §8| §fgriefing the spawn §8| §cactive"));
    }

    @Test
    void sysbanIsIssuedBySystemWithTheDefaultReason() {
        run("systemdirectban Bob");
        // With no reason words, defaultReason is used, and "System" is the issuer.
        assertTrue(kicks.get(0).endsWith("Reason: §fNo reason given\n§7Banned by: §fSystem"));
    }

    @Test
    void unbanKeepsTheBanInTheHistoryOldestFirst() {
        // Before any ban, the player has no history.
        assertTrue(run("banhistory Bob").contains("Bob has never been banned."));
        run("directban Bob first");
        assertTrue(run("directunban Bob").contains("Bob has been unbanned."));
        assertFalse(directBans.getUserDataManager().getPlayerInfo("Bob", false).isBanned());
        run("sysban Bob second");
        String history = run("directbanhistory Bob");
        // (?s) lets .* cross line breaks, so this checks that the lifted first ban is listed
        // before the active second one.
        assertTrue(history.matches("(?s).*first §8\\| §alifted.*second §8\\| §cactive.*"), history);
        assertTrue(run("history Bob").contains("Ban history of Bob"));
    }

    @Test
    void helpListsEveryCommand() {
        String help = run("banhelp");
        for (String command : List.of("ban", "directban", "sysban", "sysdirectban", "systemban", "systemdirectban", "unban", "directunban", "history", "banhistory", "directbanhistory", "banhelp", "directbanhelp")) {
            // [§ ] requires the whole name: without it, "/ban" would also match inside "/banhelp".
            assertTrue(help.matches("(?s).*/" + command + "[§ ].*"), command);
        }
    }

    @Test
    void mistakesAreAnsweredAndChangeNothing() {
        // The usage reply repeats the label as typed and the argument pattern for that command.
        assertTrue(run("ban").contains("Usage: /ban <player> [reason...]"));
        assertTrue(run("unban").contains("Usage: /unban <player>"));
        assertTrue(run("ban Nobody").contains("The player Nobody is unknown."));
        assertTrue(run("unban Bob").contains("Bob is not banned."));
        run("ban Bob");
        assertTrue(run("sysban Bob").contains("Bob is already banned."));
        // The refused second ban neither kicked again nor stored a row, so both counts stay at
        // one.
        assertEquals(1, kicks.size());
        assertEquals(1, directBans.getUserDataManager().getPlayerInfo("Bob", false).getBans().size());

        // A named sender with no permissions, calling UniversalCommand directly.
        UniversalCommandSender player = new UniversalCommandSender() {
            @Override protected void sendMessage(String msg) { log.add(msg); }
            @Override protected boolean hasPermission(String permission) { return false; }
            @Override protected String getName() { return "Alice"; }
        };
        for (String command : List.of("ban", "sysban", "unban", "history")) {
            log.clear();
            universalCommand.onCommand(player, command, new String[]{"Bob"});
            // The only reply is noPermission, since findPlayer stops before any lookup.
            assertEquals(List.of(directBans.getMessage().noPermission), log);
        }
        // The earlier ban is still active after the refused unban.
        assertTrue(directBans.getUserDataManager().getPlayerInfo("Bob", false).isBanned());
    }

    @Test
    void playersAreFoundByUUIDOrByNameInAnyCase() {
        UserDataManager users = directBans.getUserDataManager();
        users.updateUsername(BOB, "Robert");
        users.setOnline(BOB, false);
        assertEquals(BOB, users.getPlayerInfo("rOBERT", false).getUUID());
        assertFalse(users.getPlayerInfo(BOB.toString(), true).isOnline());
        // After the rename, the old name no longer finds the player.
        assertNull(users.getPlayerInfo("Bob", false));
        // A UUID string looked up as a name matches nothing.
        assertNull(users.getPlayerInfo(BOB.toString(), false));
        assertFalse(users.hasPlayer(UUID.randomUUID()));
    }

    @Test
    void aDatabaseThatCannotBeOpenedStopsTheServer() throws Exception {
        // A plain file where a folder is needed makes the database fail to open.
        File notAFolder = Files.createFile(dir.resolve("file")).toFile();
        start(new SQLite(new File(notAFolder, "database.sqlite")));
        assertTrue(stopped);
        // The failure reason is the last line logged before the stop.
        assertTrue(log.get(log.size() - 1).contains("The database cannot be opened"));
    }

    @Test
    void webMainPrintsRepliesInAnsiColours() throws Exception {
        // The child JVM uses the test classpath and the database file startOnSQLite created, so
        // Bob already exists there.
        Process web = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), WebMain.class.getName(), dir.resolve("plugins/database.sqlite").toString()).start();
        web.getOutputStream().write("ban Bob hacking\nhistory Bob\n".getBytes(UTF_8));
        web.getOutputStream().close();
        String output = new String(web.getInputStream().readAllBytes(), UTF_8);
        // The § colour codes must reach the console as ANSI escape sequences, with no § or & left
        // over.
        assertTrue(output.contains("\u001B[92mBob has been banned. Reason: hacking\u001B[0m"), output);
        assertTrue(output.contains("\u001B[97mConsole \u001B[90m| \u001B[97mhacking \u001B[90m| \u001B[91mactive"), output);
        assertFalse(output.contains("§") || output.contains("&"), output);
    }

    // Needs MariaDB: see the README and .ci/run.
    @Test
    void mysqlBansHistoryAndUnbans() {
        // Connection settings come from system properties, with local defaults.
        start(new MySQL(System.getProperty("mysql.host", "127.0.0.1"), Integer.getInteger("mysql.port", 3306), System.getProperty("mysql.database", "directbans_test"), System.getProperty("mysql.user", "directbans"), System.getProperty("mysql.password", "directbans")));
        // The log is the failure message, so a reason for a failed open is shown.
        assertFalse(stopped, String.join("\n", log));
        // The name is unique per run, because a server database outlives the test.
        String name = "p" + Long.toHexString(System.nanoTime());
        directBans.getUserDataManager().addPlayer(UUID.randomUUID(), name, true);
        // The upper-cased name still finds the player, and the reply uses the stored lower-case
        // name.
        assertTrue(run("ban " + name.toUpperCase() + " spam").contains(name + " has been banned. Reason: spam"));
        assertTrue(run("unban " + name).contains(name + " has been unbanned."));
        assertTrue(run("history " + name).contains("§fConsole §8| §fspam §8| §alifted"));
        // Closes the MySQL connection this test opened.
        directBans.stop();
    }
}
