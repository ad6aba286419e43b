/*
 * Bukkit CommandExecutor that hands each registered DirectBans command to UniversalCommand,
 * wrapping the Bukkit sender in a SpigotCommandSender.
 */
package dalmedor.driectbans.spigot.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import dalmedor.directbans.core.Message;
import dalmedor.directbans.core.command.UniversalCommand;
import dalmedor.driectbans.spigot.interact.SpigotCommandSender;

public class SpigotCommand implements CommandExecutor {
    private final Message message;

    private final UniversalCommand universalCommand;

    public SpigotCommand(Message message, UniversalCommand universalCommand) {
        this.message = message;
        this.universalCommand = universalCommand;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Players are wrapped with their display name, and console or other senders use the
        // one-argument constructor. command.getName() passes the registered name, not the label
        // the sender typed.
        if (sender instanceof Player) {
            universalCommand.onCommand(new SpigotCommandSender(sender, ((Player) sender).getDisplayName()), command.getName(), args);
        } else {
            universalCommand.onCommand(new SpigotCommandSender(sender), command.getName(), args);
        }
        // Returning true on every path stops Bukkit from printing the command's usage text.
        return true;
    }
}
