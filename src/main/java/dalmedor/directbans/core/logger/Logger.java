/*
 * Prefixes each core log line with a short coloured tag and hands it to the host's
 * LoggerInteractor.
 */
package dalmedor.directbans.core.logger;

import dalmedor.directbans.core.interact.LoggerInteractor;

public class Logger {
    private static final String PREFIX = "§8[§cDB§8] §r";

    private final LoggerInteractor loggerInteractor;

    public Logger(LoggerInteractor loggerInteractor) {
        this.loggerInteractor = loggerInteractor;
    }

    public void logInfo(String message) {
        loggerInteractor.logMessage(PREFIX + message);
    }
}
