/*
 * Adapts one proxy command alias to the shared UniversalCommand: each instance is registered under
 * a single name and forwards every execution, with the sender wrapped in a BungeeCommandSender,
 * that name and the raw arguments.
 */
package dalmedor.directbans.bungee.command;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import dalmedor.directbans.bungee.interact.BungeeCommandSender;
import dalmedor.directbans.core.Message;
import dalmedor.directbans.core.command.UniversalCommand;

public class BungeeCommand extends Command {

    private final Message message;
    private final UniversalCommand universalCommand;
    /**
     * Kept next to the name given to super so onCommand gets the exact alias this instance was
     * made for.
     */
    private final String command;

    public BungeeCommand(String command, Message message, UniversalCommand universalCommand) {
        super(command);
        this.message = message;
        this.universalCommand = universalCommand;
        this.command = command;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (sender instanceof ProxiedPlayer) {
            // Players are wrapped with their display name; any other sender, such as the console,
            // gets no name.
            universalCommand.onCommand(new BungeeCommandSender(sender, ((ProxiedPlayer) sender).getDisplayName()), command, args);
        } else {
            universalCommand.onCommand(new BungeeCommandSender(sender), command, args);
        }
    }
}
