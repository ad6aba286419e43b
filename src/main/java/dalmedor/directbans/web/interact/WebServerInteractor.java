/*
 * Stopping the server ends the whole JVM with exit status 0.
 */
package dalmedor.directbans.web.interact;

import dalmedor.directbans.core.interact.ServerInteractor;

public class WebServerInteractor implements ServerInteractor {
    @Override
    public void stopServer() {
        System.exit(0);
    }
}
