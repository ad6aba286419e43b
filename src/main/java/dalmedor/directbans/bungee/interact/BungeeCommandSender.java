/*
 * Wraps a proxy CommandSender so the core command code can message it, check its permissions and
 * read a name.
 */
package dalmedor.directbans.bungee.interact;

import net.md_5.bungee.api.CommandSender;

import dalmedor.directbans.core.command.UniversalCommandSender;

public class BungeeCommandSender extends UniversalCommandSender {

    private final CommandSender sender;
    /**
     * Stays null when the one-argument constructor is used, so getName returns null for those
     * senders.
     */
    private String name = null;

    public BungeeCommandSender(CommandSender commandSender) {
        this.sender = commandSender;
    }

    public BungeeCommandSender(CommandSender commandSender, String name) {
        this.sender = commandSender;
        this.name = name;
    }

    @Override
    protected void sendMessage(String msg) {
        // The text is passed to the proxy sender as it is.
        sender.sendMessage(msg);
    }

    @Override
    protected boolean hasPermission(String permission) {
        return getSender().hasPermission(permission);
    }

    @Override
    protected String getName() {
        return name;
    }

    public CommandSender getSender() {
        return sender;
    }
}
