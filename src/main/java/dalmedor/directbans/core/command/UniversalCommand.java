/*
 * Turns a command label into ban, unban, history or help. The first three go through findPlayer,
 * which checks permission, then argument count, then that the named player is stored; it answers
 * the sender and returns null at the first failure. ban stores a new active BanInfo through
 * UserDataManager and only then hands it to the BanInteractor. unban lifts the active ban in the
 * database, and history lists the player's stored bans oldest first. Every reply is a Message text
 * filled with String.format.
 */
package dalmedor.directbans.core.command;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import dalmedor.directbans.core.Message;
import dalmedor.directbans.core.ban.BanInfo;
import dalmedor.directbans.core.data.PlayerInfo;
import dalmedor.directbans.core.data.UserDataManager;
import dalmedor.directbans.core.interact.BanInteractor;

/**
 * The commands of every platform. The label tells them apart, in any letter case.
 */
public class UniversalCommand {
    private final Message message;
    private final UserDataManager userDataManager;
    private final BanInteractor banInteractor;

    public UniversalCommand(Message message, UserDataManager userDataManager, BanInteractor banInteractor) {
        this.message = message;
        this.userDataManager = userDataManager;
        this.banInteractor = banInteractor;
    }

    public void onCommand(UniversalCommandSender sender, String label, String[] args) {
        // Locale.ROOT keeps the lower-casing independent of the default locale, so "BAN" matches
        // "ban". A label not listed here sends no reply.
        switch (label.toLowerCase(Locale.ROOT)) {
            // A sender whose getName() is null is recorded as "Console".
            case "ban", "directban" -> ban(sender, label, args, "directbans.ban", sender.getName() == null ? "Console" : sender.getName());
            // The sysban labels need their own permission and always record "System" as issuer,
            // whoever runs them.
            case "sysban", "sysdirectban", "systemban", "systemdirectban" -> ban(sender, label, args, "directbans.sysban", "System");
            case "unban", "directunban" -> unban(sender, label, args);
            case "history", "banhistory", "directbanhistory" -> history(sender, label, args);
            case "banhelp", "directbanhelp" -> {
                for (String line : message.help) {
                    sender.sendMessage(line);
                }
            }
        }
    }

    private void ban(UniversalCommandSender sender, String label, String[] args, String permission, String bannedBy) {
        PlayerInfo player = findPlayer(sender, label, args, permission, message.banArguments);
        if (player == null) {
            return;
        }
        // A player keeps at most one active ban through this command: a second ban is refused, not
        // stored.
        if (player.isBanned()) {
            sender.sendMessage(String.format(message.alreadyBanned, player.getName()));
            return;
        }
        // Example: args ["Bob", "griefing", "the", "spawn"] gives the reason "griefing the spawn";
        // args ["Bob"] gives defaultReason.
        String reason = args.length > 1 ? String.join(" ", Arrays.copyOfRange(args, 1, args.length)) : message.defaultReason;
        BanInfo ban = new BanInfo(reason, bannedBy, System.currentTimeMillis(), true);
        // The ban is written before processBan, so the stored record exists when the host acts on
        // it.
        userDataManager.addBan(player.getUUID(), ban);
        banInteractor.processBan(player.getUUID(), ban);
        sender.sendMessage(String.format(message.banned, player.getName(), reason));
    }

    private void unban(UniversalCommandSender sender, String label, String[] args) {
        PlayerInfo player = findPlayer(sender, label, args, "directbans.unban", message.playerArgument);
        if (player == null) {
            return;
        }
        if (!player.isBanned()) {
            sender.sendMessage(String.format(message.notBanned, player.getName()));
            return;
        }
        // endBan sets every active row of this UUID to inactive; the rows remain and show as
        // lifted in the history.
        userDataManager.endBan(player.getUUID());
        sender.sendMessage(String.format(message.unbanned, player.getName()));
    }

    private void history(UniversalCommandSender sender, String label, String[] args) {
        PlayerInfo player = findPlayer(sender, label, args, "directbans.history", message.playerArgument);
        if (player == null) {
            return;
        }
        if (player.getBans().isEmpty()) {
            sender.sendMessage(String.format(message.noHistory, player.getName()));
            return;
        }
        sender.sendMessage(String.format(message.history, player.getName()));
        // The timestamp is milliseconds since the epoch, formatted in the JVM's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (BanInfo ban : player.getBans()) {
            sender.sendMessage(String.format(message.historyLine, dateFormat.format(new Date(ban.getTime())), ban.getBannedBy(), ban.getReason(), ban.isActive() ? message.active : message.lifted));
        }
    }

    // The player named by the first argument, or null after answering a mistake.
    private PlayerInfo findPlayer(UniversalCommandSender sender, String label, String[] args, String permission, String arguments) {
        if (!sender.hasPermission(permission)) {
            sender.sendMessage(message.noPermission);
            return null;
        }
        // Permission is checked first, so a sender without it gets noPermission even with no
        // arguments.
        if (args.length == 0) {
            sender.sendMessage(String.format(message.usage, label, arguments));
            return null;
        }
        // false selects lookup by name in any letter case, so "bob" finds "Bob"; later replies use
        // the stored name, not the typed one.
        PlayerInfo player = userDataManager.getPlayerInfo(args[0], false);
        if (player == null) {
            // The player is still null here, so the caller stops after this reply.
            sender.sendMessage(String.format(message.unknownPlayer, args[0]));
        }
        return player;
    }
}
