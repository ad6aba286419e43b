/*
 * Adapts UniversalCommandSender for the web side: messages go to the logger at info level, every
 * permission check passes, and the sender name is null.
 */
package dalmedor.directbans.web;

import dalmedor.directbans.core.command.UniversalCommandSender;
import dalmedor.directbans.core.logger.Logger;

public class WebCommandSender extends UniversalCommandSender {
    private final Logger logger;

    public WebCommandSender(Logger logger) {
        this.logger = logger;
    }

    @Override
    protected void sendMessage(String msg) {
        logger.logInfo(msg);
    }

    @Override
    protected boolean hasPermission(String permission) {
        return true;
    }

    @Override
    protected String getName() {
        return null;
    }
}
