package dalmedor.directbans.core.command;

/**
 * A command sender on any platform, as UniversalCommand sees it.
 */
public abstract class UniversalCommandSender {
    protected abstract void sendMessage(String msg);

    protected abstract boolean hasPermission(String permission);

    /**
     * Null when the sender has no name, as the console.
     */
    protected abstract String getName();
}
