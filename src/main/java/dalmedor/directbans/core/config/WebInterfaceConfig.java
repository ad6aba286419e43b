package dalmedor.directbans.core.config;

/**
 * Settings of the web interface. Every platform passes it disabled.
 */
public record WebInterfaceConfig(boolean enabled, int port) {
}
