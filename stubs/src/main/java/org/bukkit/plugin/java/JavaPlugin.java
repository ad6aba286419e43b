// Stand-in for the Bukkit API (no registry serves it), written from the plug-in's calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;

public abstract class JavaPlugin {
    private File dataFolder;
    private final Map<String, Command> commands = new HashMap<>();

    // Called by the server that loads the plug-in, with the command names of its plugin.yml.
    public void init(File dataFolder, Collection<String> commandNames) {
        this.dataFolder = dataFolder;
        for (String name : commandNames) {
            commands.put(name, new Command(name));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }
}
