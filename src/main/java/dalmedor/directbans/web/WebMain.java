/*
 * Runs the core without a game host. It picks SQLite or MySQL from the arguments, starts
 * DirectBans, and passes each line of standard input to a WebCommand, which wraps the same
 * UniversalCommand the plug-ins use. The loop ends when standard input closes, and then the
 * database connection is closed.
 */
package dalmedor.directbans.web;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import dalmedor.directbans.core.DirectBans;
import dalmedor.directbans.core.command.UniversalCommand;
import dalmedor.directbans.core.config.WebInterfaceConfig;
import dalmedor.directbans.core.platform.Platform;
import dalmedor.directbans.core.sql.MySQL;
import dalmedor.directbans.core.sql.SQL;
import dalmedor.directbans.core.sql.SQLite;
import dalmedor.directbans.web.interact.WebBanInteractor;
import dalmedor.directbans.web.interact.WebLoggerInteractor;
import dalmedor.directbans.web.interact.WebServerInteractor;

/**
 * Standalone console: each line of standard input is a command and its arguments.
 * Arguments: [sqlite-file], or mysql host port database user password.
 */
public class WebMain {
    public static void main(String[] args) throws IOException {
        // With "mysql" first, args 1 to 5 are host, port, database, user and password. Otherwise
        // the first argument is the SQLite file, or "database.sqlite" when there is none.
        SQL sql = args.length > 0 && args[0].equalsIgnoreCase("mysql") ?
                new MySQL(args[1], Integer.parseInt(args[2]), args[3], args[4], args[5]) :
                new SQLite(new File(args.length > 0 ? args[0] : "database.sqlite"));
        // The web interface is passed disabled; port 9000 goes into the config unused by this
        // loop.
        DirectBans directBans = new DirectBans(Platform.WEB, new WebLoggerInteractor(), sql, new WebServerInteractor(), new WebInterfaceConfig(false, 9000), new WebBanInteractor());
        directBans.start();
        // Built after start(), because getUserDataManager() returns null until start() has run.
        WebCommand webCommand = new WebCommand(directBans.getMessage(), new UniversalCommand(directBans.getMessage(), directBans.getUserDataManager(), directBans.getBanInteractor()), directBans.getLogger());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Example: "  ban  Bob spam " becomes ["ban", "Bob", "spam"]. A blank line becomes
            // [""] and is skipped by the check below.
            String[] words = line.trim().split("\\s+");
            if (!words[0].isEmpty()) {
                webCommand.onCommand(words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        directBans.stop();
    }
}
