package dalmedor.driectbans.spigot.interact;

import org.bukkit.command.CommandSender;

import dalmedor.directbans.core.command.UniversalCommandSender;

public class SpigotCommandSender extends UniversalCommandSender {
    private final CommandSender player;
    private String name = null;
    public SpigotCommandSender(CommandSender player) {
        this.player = player;
    }
    public SpigotCommandSender(CommandSender player, String name) {
        this.player = player;
        this.name = name;
    }

    @Override
    protected void sendMessage(String msg) {
        player.sendMessage(msg);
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
        return player;
    }
}
