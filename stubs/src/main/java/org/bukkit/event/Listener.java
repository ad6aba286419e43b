// Stand-in for the Bukkit API (no registry serves it), written from the plug-in's calls.
package org.bukkit.event;

public interface Listener {
}
