/*
 * Converts Minecraft-style color and format codes written with & or § into ANSI SGR escape
 * sequences so the text shows in color on a terminal. Each code is swapped by its own
 * String.replace pass, and a reset sequence is appended so styling never runs past the returned
 * text.
 */
package dalmedor.directbans.web;

public class Color {
    /**
     * Only lowercase code letters match, so "&A" or "§C" stay as written, and a null argument
     * fails on the first replace. An & followed by a code character is converted even inside
     * ordinary words: "Tom&co" becomes "Tom", then red, then "o".
     */
    public static String translateAlternateColorCodes(String textToTranslate)
    {
        // Digits and a to f map to the sixteen foreground colors; k, l, m, n and o map to blink,
        // bold, strikethrough, underline and italic; r maps to a full reset. No replacement emits
        // & or §, so the order of passes does not change the result.
        textToTranslate =  textToTranslate.replace("&0", "\u001B[30m");
        textToTranslate =  textToTranslate.replace("&1", "\u001B[34m");
        textToTranslate =  textToTranslate.replace("&2", "\u001B[32m");
        textToTranslate =  textToTranslate.replace("&3", "\u001B[36m");
        textToTranslate =  textToTranslate.replace("&4", "\u001B[31m");
        textToTranslate =  textToTranslate.replace("&5", "\u001B[35m");
        textToTranslate =  textToTranslate.replace("&6", "\u001B[33m");
        textToTranslate =  textToTranslate.replace("&7", "\u001B[37m");
        textToTranslate =  textToTranslate.replace("&8", "\u001B[90m");
        textToTranslate =  textToTranslate.replace("&9", "\u001B[94m");
        textToTranslate =  textToTranslate.replace("&a", "\u001B[92m");
        textToTranslate =  textToTranslate.replace("&b", "\u001B[96m");
        textToTranslate =  textToTranslate.replace("&c", "\u001B[91m");
        textToTranslate =  textToTranslate.replace("&d", "\u001B[95m");
        textToTranslate =  textToTranslate.replace("&e", "\u001B[93m");
        textToTranslate =  textToTranslate.replace("&f", "\u001B[97m");
        textToTranslate =  textToTranslate.replace("&k", "\u001B[5m");
        textToTranslate =  textToTranslate.replace("&l", "\u001B[1m");
        textToTranslate =  textToTranslate.replace("&m", "\u001B[9m");
        textToTranslate =  textToTranslate.replace("&n", "\u001B[4m");
        textToTranslate =  textToTranslate.replace("&o", "\u001B[3m");
        textToTranslate =  textToTranslate.replace("&r", "\u001B[0m");

        // The § block repeats the same mapping, so "§c" and "&c" give identical output.
        textToTranslate = textToTranslate.replace("§0", "\u001B[30m");
        textToTranslate = textToTranslate.replace("§1", "\u001B[34m");
        textToTranslate = textToTranslate.replace("§2", "\u001B[32m");
        textToTranslate = textToTranslate.replace("§3", "\u001B[36m");
        textToTranslate = textToTranslate.replace("§4", "\u001B[31m");
        textToTranslate = textToTranslate.replace("§5", "\u001B[35m");
        textToTranslate = textToTranslate.replace("§6", "\u001B[33m");
        textToTranslate = textToTranslate.replace("§7", "\u001B[37m");
        textToTranslate = textToTranslate.replace("§8", "\u001B[90m");
        textToTranslate = textToTranslate.replace("§9", "\u001B[94m");
        textToTranslate = textToTranslate.replace("§a", "\u001B[92m");
        textToTranslate = textToTranslate.replace("§b", "\u001B[96m");
        textToTranslate = textToTranslate.replace("§c", "\u001B[91m");
        textToTranslate = textToTranslate.replace("§d", "\u001B[95m");
        textToTranslate = textToTranslate.replace("§e", "\u001B[93m");
        textToTranslate = textToTranslate.replace("§f", "\u001B[97m");
        textToTranslate = textToTranslate.replace("§k", "\u001B[5m");
        textToTranslate = textToTranslate.replace("§l", "\u001B[1m");
        textToTranslate = textToTranslate.replace("§m", "\u001B[9m");
        textToTranslate = textToTranslate.replace("§n", "\u001B[4m");
        textToTranslate = textToTranslate.replace("§o", "\u001B[3m");
        textToTranslate = textToTranslate.replace("§r", "\u001B[0m");
        // Example: "&cHi" returns ESC[91m, then "Hi", then ESC[0m.
        return textToTranslate + "\u001B[0m";
    }
}
