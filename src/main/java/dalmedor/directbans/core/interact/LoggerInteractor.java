package dalmedor.directbans.core.interact;

/**
 * Where the core's log lines go on each platform.
 */
public interface LoggerInteractor {
    void logMessage(String message);
}
