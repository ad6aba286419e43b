/*
 * Holds every reply text as a public field, and most of them begin with prefix. Callers fill the
 * %s slots with String.format in order; for example, usage with label "ban" and banArguments gives
 * "Usage: /ban <player> [reason...]".
 */
package dalmedor.directbans.core;

/**
 * The replies that the commands send, with § colour codes. UniversalCommand fills in each %s.
 */
public class Message {
    public final String prefix = "§8[§cDirectBans§8] §7";
    /**
     * The first slot is the label exactly as typed, and the second is banArguments or
     * playerArgument.
     */
    public final String usage = prefix + "§cUsage: /%s %s";
    public final String banArguments = "<player> [reason...]";
    public final String playerArgument = "<player>";
    public final String noPermission = prefix + "§cYou do not have permission to use this command.";
    public final String unknownPlayer = prefix + "§cThe player %s is unknown.";
    public final String alreadyBanned = prefix + "§c%s is already banned.";
    public final String notBanned = prefix + "§c%s is not banned.";
    public final String banned = prefix + "§a%s has been banned. Reason: %s";
    public final String unbanned = prefix + "§a%s has been unbanned.";
    public final String history = prefix + "Ban history of %s:";
    /**
     * Date, issuer, reason, and active or lifted.
     */
    public final String historyLine = "§7%s §8| §f%s §8| §f%s §8| %s";
    public final String noHistory = prefix + "%s has never been banned.";
    /**
     * active and lifted fill the last slot of historyLine.
     */
    public final String active = "§cactive";
    public final String lifted = "§alifted";
    /**
     * Used as the reason when the ban command has only the player name.
     */
    public final String defaultReason = "No reason given";
    /**
     * Sent one entry per message, so only the first line carries the prefix.
     */
    public final String[] help = {
            prefix + "Commands:",
            "§c/ban§7, §c/directban §f<player> [reason...] §8- §7ban a player",
            "§c/sysban§7, §c/sysdirectban§7, §c/systemban§7, §c/systemdirectban §f<player> [reason...] §8- §7ban a player as System",
            "§c/unban§7, §c/directunban §f<player> §8- §7lift a player's ban",
            "§c/history§7, §c/banhistory§7, §c/directbanhistory §f<player> §8- §7list a player's bans",
            "§c/banhelp§7, §c/directbanhelp §8- §7show this help"
    };
}
