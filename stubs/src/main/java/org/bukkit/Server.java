// Stand-in for a Spigot server (none is served): runs the plug-in jar given as argument, 20 ticks a
// second, and between ticks the console lines that the README lists.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Acts as a whole server in one class, whereas Bukkit's Server is an interface. main loads one
 * plug-in jar and enables it. Each 50 ms tick then runs the due scheduler tasks before the queued
 * console lines, all on the main thread; the reader thread only queues lines.
 */
public class Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[console] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        Server server = new Server();
        Bukkit.setServer(server);
        server.plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        server.plugin.init(new File("plugins", (String) description.get("name")), ((Map<String, Object>) description.get("commands")).keySet());
        server.plugin.onEnable();
        server.run();
    }

    private void run() throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
            while (in.hasNextLine()) {
                lines.add(in.nextLine());
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (true) {
            scheduler.tick();
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                try {
                    handle(line.trim().split("\\s+"));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            nextTick += 50_000_000L;
            Thread.sleep(Math.max(0, (nextTick - System.nanoTime()) / 1_000_000));
        }
    }

    private void handle(String[] words) {
        switch (words[0]) {
            case "" -> {
            }
            case "stop" -> shutdown();
            case "join" -> join(words[1], words.length > 2 ? UUID.fromString(words[2]) : UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)));
            case "quit" -> quit(words[1]);
            case "op" -> ops.add(words[1]);
            case "as" -> {
                if (players.containsKey(words[1])) {
                    dispatch(players.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
                } else {
                    System.out.println(words[1] + " is not online.");
                }
            }
            default -> dispatch(console, words);
        }
    }

    private void join(String name, UUID uuid) {
        Player player = new Player(name, uuid);
        PlayerLoginEvent event = new PlayerLoginEvent(player);
        pluginManager.callEvent(event);
        if (event.getResult() == PlayerLoginEvent.Result.ALLOWED) {
            players.put(name, player);
            System.out.println("[join] " + name);
        } else {
            System.out.println("[refused " + name + "] " + event.getResult() + ": " + event.getKickMessage());
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        Command command = plugin.getCommand(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            System.out.println("Unknown command: " + words[0]);
        } else {
            // The executor's false return is ignored, where Bukkit would send the command's usage
            // message.
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void quit(String name) {
        Player player = players.remove(name);
        if (player != null) {
            pluginManager.callEvent(new PlayerQuitEvent(player));
            System.out.println("[quit] " + name);
        }
    }

    public boolean isOp(String name) {
        return ops.contains(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public void shutdown() {
        // Exits the JVM right after the one plug-in's onDisable, so scheduled tasks never run
        // again.
        plugin.onDisable();
        System.exit(0);
    }
}
