/*
 * The hosts the core runs on; DirectBans logs the chosen name at start.
 */
package dalmedor.directbans.core.platform;

public enum Platform {
    SPIGOT, BUNGEE, WEB
}
