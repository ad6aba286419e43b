package dalmedor.directbans.core.interact;

/**
 * Stops the host when the core cannot run, for example when its database cannot be opened.
 */
public interface ServerInteractor {
    void stopServer();
}
