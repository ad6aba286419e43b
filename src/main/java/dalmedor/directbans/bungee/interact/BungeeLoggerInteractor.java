/*
 * Sends core log messages to the proxy console as plain console messages.
 */
package dalmedor.directbans.bungee.interact;

import net.md_5.bungee.api.ProxyServer;

import dalmedor.directbans.core.interact.LoggerInteractor;

public class BungeeLoggerInteractor implements LoggerInteractor {
    @Override
    public void logMessage(String message) {
        ProxyServer.getInstance().getConsole().sendMessage(message);
    }
}
