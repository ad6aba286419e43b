/*
 * Integration tests that run the built plug-in jar, named by the plugin.jar system property, in a
 * child JVM for each host. They check the printed lines and the SQLite file the host writes.
 * OnEachHost runs every test once with "spigot" and once with "bungee". start() writes all console
 * lines at once and leaves input open. read() collects output into seen until a line holds the
 * wanted text. stop() closes input so the host ends, then drains the rest. Each child is killed
 * after its test.
 */
package dalmedor.directbans;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

// The built jar on the stand-in hosts of stubs/, driven by console lines.
@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class HostsIT {
    private static final String JAR = System.getProperty("plugin.jar");
    /**
     * The start of the kick text BanInfo builds; tests append the reason to it for the expected
     * kick or refusal line.
     */
    private static final String KICK = "§cYou are banned from this server.\n§7Reason: §f";

    /**
     * RUNTIME retention lets JUnit find the composed annotations by reflection. Each test marked
     * OnEachHost becomes a parameterized test whose String argument is "spigot", then "bungee".
     */
    @Retention(RetentionPolicy.RUNTIME)
    @ParameterizedTest
    @ValueSource(strings = {"spigot", "bungee"})
    @interface OnEachHost {
    }

    /**
     * A new folder for each test, so every host run starts without a config or a database.
     */
    @TempDir
    Path dir;
    private Process process;
    private BufferedReader out;
    /**
     * This builder keeps growing across read() calls, so a later read also returns earlier output.
     */
    private final StringBuilder seen = new StringBuilder();

    private void start(String host, String... lines) throws IOException {
        Files.createDirectories(dir.resolve("plugins"));
        // The child uses the test classpath, so the host main classes and the JDBC drivers come
        // from there.
        List<String> command = new ArrayList<>(List.of("java", "-cp", System.getProperty("java.class.path")));
        // spigot gets the jar path as an argument; the other host loads the jar copied into
        // plugins.
        if (host.equals("spigot")) {
            command.addAll(List.of("org.bukkit.Server", JAR));
        } else {
            Files.copy(Path.of(JAR), dir.resolve("plugins/DirectBans.jar"));
            command.addAll(List.of("standin.BungeeProxy", "plugins"));
        }
        // stderr is inherited, so host errors appear in the test log; stdout is read through out.
        process = new ProcessBuilder(command).directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), UTF_8));
        // All lines go in at once and the host handles them in order. Input stays open, so the
        // host keeps running until stop().
        process.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(UTF_8));
        process.getOutputStream().flush();
    }

    // The output up to the first line holding the text, or to its end for null.
    private String read(String text) throws IOException {
        for (String line = out.readLine(); line != null; line = out.readLine()) {
            seen.append(line).append('\n');
            if (text != null && line.contains(text)) {
                return seen.toString();
            }
        }
        // Running out of output is expected only for null; otherwise the test fails and shows
        // everything seen.
        assertTrue(text == null, text + " was not printed:\n" + seen);
        return seen.toString();
    }

    // Ending the console input stops the host.
    private String stop() throws Exception {
        process.getOutputStream().close();
        return read(null);
    }

    @AfterEach
    void kill() {
        // Forcibly killed in case a test failed before the host ended.
        process.destroyForcibly();
    }

    private ResultSet players() throws Exception {
        // Opens the SQLite file the host wrote, at the default database path, and orders rows by
        // name.
        return DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("plugins/DirectBans/database.sqlite")).createStatement().executeQuery("SELECT name, online FROM players ORDER BY name");
    }

    private void writeConfig(String yaml) throws IOException {
        Files.createDirectories(dir.resolve("plugins/DirectBans"));
        Files.writeString(dir.resolve("plugins/DirectBans/config.yml"), yaml);
    }

    @OnEachHost
    void enableWritesTheDefaultsAndKeepsWhatIsSet(String host) throws Exception {
        // Only the MySQL host is set; the host must add every other default while keeping this
        // value.
        writeConfig("sql:\n  mysql:\n    host: kept.example\n");
        start(host);
        // The host name upper-cased, for example "SPIGOT", is how the Platform constant prints.
        assertTrue(stop().contains("Starting DirectBans on " + host.toUpperCase() + "."));
        String config = Files.readString(dir.resolve("plugins/DirectBans/config.yml"));
        for (String line : List.of("type: sqlite", "database: plugins/DirectBans/database.sqlite", "host: kept.example", "username: root", "password: root", "database: some_db", "port: 3306")) {
            assertTrue(config.contains(line), line + " not in\n" + config);
        }
        // Comparing booleans checks both ways: spigot's config starts with the welcome header, and
        // bungee's does not.
        assertEquals(host.equals("spigot"), config.startsWith("# Welcome to DirectBans."));
    }

    @OnEachHost
    void aBanFromAnOpKicksWithTheOpsDisplayName(String host) throws Exception {
        start(host, "join Alice", "join Bob", "op Alice", "as Alice ban Bob griefing");
        String output = stop();
        // Alice is the issuer because the command records the sender's name.
        assertTrue(output.contains("[kick Bob] " + KICK + "griefing\n§7Banned by: §fAlice\n"), output);
        assertTrue(output.contains("[to Alice] §8[§cDirectBans§8] §7§aBob has been banned."), output);
    }

    @OnEachHost
    void aPlayerWithoutPermissionIsTold(String host) throws Exception {
        start(host, "join Alice", "join Bob", "as Bob ban Alice");
        String output = stop();
        assertTrue(output.contains("[to Bob] §8[§cDirectBans§8] §7§cYou do not have permission"), output);
        assertFalse(output.contains("[kick Alice]"), output);
    }

    @OnEachHost
    void aBannedPlayersLoginIsRefused(String host) throws Exception {
        // Bob is stored, then offline, then banned from the console before he tries to join again.
        start(host, "join Bob", "quit Bob", "ban Bob spam", "join Bob");
        String output = stop();
        // On spigot the refusal line carries a "KICK_BANNED: " tag before the kick text.
        assertTrue(output.contains("[refused Bob] " + (host.equals("spigot") ? "KICK_BANNED: " : "") + KICK + "spam\n"), output);
        try (ResultSet result = players()) {
            // Bob is the only row, and the refused login leaves him offline.
            assertTrue(result.next() && !result.getBoolean(2));
        }
    }

    @OnEachHost
    void quitMarksThePlayerOffline(String host) throws Exception {
        start(host, "join Bob", "join Alice", "quit Bob");
        stop();
        try (ResultSet result = players()) {
            // Rows are ordered by name, so Alice, still online, comes first, and Bob, who quit,
            // comes second.
            assertTrue(result.next() && result.getString(1).equals("Alice") && result.getBoolean(2));
            assertTrue(result.next() && result.getString(1).equals("Bob") && !result.getBoolean(2));
        }
    }

    @OnEachHost
    void theSweepKicksAPlayerBannedElsewhere(String host) throws Exception {
        start(host, "join Bob");
        // Waits for the join so Bob is online before another process bans him.
        read("[join] Bob");
        // A second JVM runs WebMain from the jar on the same SQLite file; the relative path
        // resolves against dir.
        Process web = new ProcessBuilder("java", "-cp", JAR, "dalmedor.directbans.web.WebMain", "plugins/DirectBans/database.sqlite").directory(dir.toFile()).start();
        web.getOutputStream().write("ban Bob elsewhere\n".getBytes(UTF_8));
        // Closing its input ends WebMain's read loop, so readAllBytes returns once it exits.
        web.getOutputStream().close();
        assertTrue(new String(web.getInputStream().readAllBytes(), UTF_8).contains("Bob has been banned"));
        // The host must kick Bob even though it did not run the ban. readLine cuts the kick text
        // at its first line break, so the matched line ends with "server.".
        assertTrue(read("[kick Bob]").endsWith("[kick Bob] §cYou are banned from this server.\n"));
    }

    @OnEachHost
    void aMySQLDatabaseThatCannotBeOpenedStopsTheHost(String host) throws Exception {
        // Port 0 asks for a free port. Closing the socket before the host starts leaves nothing
        // listening there, so the MySQL connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            writeConfig("sql:\n  type: MySQL\n  mysql:\n    host: 127.0.0.1\n    port: " + socket.getLocalPort() + "\n");
        }
        start(host);
        // No input is closed here: the host must exit on its own within 60 seconds.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertTrue(read(null).contains("The database cannot be opened"), seen.toString());
    }
}
