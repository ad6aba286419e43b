/*
 * Adapts a Bukkit CommandSender to the core command sender type by forwarding messages and
 * permission checks to it, and reports a name supplied at construction.
 */
package dalmedor.driectbans.spigot.interact;

import org.bukkit.command.CommandSender;

import dalmedor.directbans.core.command.UniversalCommandSender;

public class SpigotCommandSender extends UniversalCommandSender {
    private final CommandSender sender;
    /**
     * Stays null when the one-argument constructor is used, so getName then returns null.
     */
    private String name = null;
    public SpigotCommandSender(CommandSender sender) {
        this.sender = sender;
    }
    public SpigotCommandSender(CommandSender sender, String name) {
        this.sender = sender;
        this.name = name;
    }

    @Override
    protected void sendMessage(String msg) {
        sender.sendMessage(msg);
    }

    @Override
    protected boolean hasPermission(String permission) {
        return getSender().hasPermission(permission);
    }

    @Override
    protected String getName() {
        return this.name;
    }

    public CommandSender getSender() {
        return sender;
    }
}
