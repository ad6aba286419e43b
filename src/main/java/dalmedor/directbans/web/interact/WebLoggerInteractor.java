/*
 * Prints each log message to standard output after Color turns its & and § codes into ANSI
 * escapes.
 */
package dalmedor.directbans.web.interact;

import dalmedor.directbans.core.interact.LoggerInteractor;
import dalmedor.directbans.web.Color;

public class WebLoggerInteractor implements LoggerInteractor {
    @Override
    public void logMessage(String message) {
        System.out.println(Color.translateAlternateColorCodes(message));

    }
}
