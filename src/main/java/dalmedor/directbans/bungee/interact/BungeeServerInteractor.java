/*
 * Lets the core shut down the whole proxy by calling its stop method.
 */
package dalmedor.directbans.bungee.interact;

import net.md_5.bungee.api.ProxyServer;

import dalmedor.directbans.core.interact.ServerInteractor;

public class BungeeServerInteractor implements ServerInteractor {
    @Override
    public void stopServer() {
        ProxyServer.getInstance().stop();
    }
}
