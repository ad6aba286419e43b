/*
 * Passes a command name and its arguments into UniversalCommand on the web platform, with replies
 * routed to the logger.
 */
package dalmedor.directbans.web;

import dalmedor.directbans.core.Message;
import dalmedor.directbans.core.command.UniversalCommand;
import dalmedor.directbans.core.logger.Logger;

public class WebCommand {
    private final Message message;
    private final Logger logger;

    private final UniversalCommand universalCommand;

    public WebCommand(Message message, UniversalCommand universalCommand, Logger logger) {
        this.message = message;
        this.logger = logger;
        this.universalCommand = universalCommand;
    }
    /**
     * A new WebCommandSender is built for each call, so no sender state carries over between
     * commands.
     */
    public void onCommand(String command, String[] args) {
        universalCommand.onCommand(new WebCommandSender(logger), command, args);
    }
}
