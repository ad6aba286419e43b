// Stand-in for a BungeeCord proxy (none is served): runs the plug-ins of the folder given as argument
// through the API's own PluginManager, and the console lines that the README lists.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Runs BungeeCord's own PluginManager against a proxy with no network. main detects, loads and
 * enables the folder's plug-ins, then reads console lines on the main thread until input ends.
 * Scheduled tasks run on one separate executor thread, hence the concurrent player and op sets.
 */
public class BungeeProxy extends ProxyServer {
    private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();
    private final Logger logger = Logger.getLogger("BungeeProxy");
    private final File pluginsFolder;
    private final PluginManager pluginManager;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final TaskScheduler scheduler = stub(TaskScheduler.class, (method, args) -> {
        // Only the four-argument one-shot schedule is carried out; repeating and async calls do
        // nothing, and every call returns null instead of a ScheduledTask.
        if (method.equals("schedule") && args.length == 4) {
            executor.schedule((Runnable) args[1], (Long) args[2], (TimeUnit) args[3]);
        }
        return null;
    });
    private final CommandSender console = stub(CommandSender.class, (method, args) -> switch (method) {
        case "sendMessage" -> print("[console] " + args[0]);
        case "getName" -> "CONSOLE";
        case "hasPermission" -> true;
        default -> null;
    });
    private final ProxyConfig config = stub(ProxyConfig.class, (method, args) -> null);

    private BungeeProxy(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        this.pluginManager = new PluginManager(this);
    }

    public static void main(String[] args) throws IOException {
        BungeeProxy proxy = new BungeeProxy(new File(args.length > 0 ? args[0] : "plugins"));
        ProxyServer.setInstance(proxy);
        proxy.pluginManager.detectPlugins(proxy.pluginsFolder);
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                proxy.handle(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        proxy.stop();
    }

    private void handle(String[] words) {
        switch (words[0]) {
            case "" -> {
            }
            case "stop" -> stop();
            case "join" -> join(words[1], words.length > 2 ? UUID.fromString(words[2]) : UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)));
            case "quit" -> quit(words[1]);
            case "op" -> ops.add(words[1]);
            case "as" -> {
                if (players.containsKey(words[1])) {
                    dispatch(players.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
                } else {
                    print(words[1] + " is not online.");
                }
            }
            default -> dispatch(console, words);
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        if (!pluginManager.dispatchCommand(sender, String.join(" ", words))) {
            print("Unknown command: " + words[0]);
        }
    }

    private void join(String name, UUID uuid) {
        String[] refusal = {null};
        PendingConnection connection = stub(PendingConnection.class, (method, args) -> switch (method) {
            case "getName" -> name;
            case "getUniqueId" -> uuid;
            case "disconnect" -> refusal[0] = String.valueOf(args[0]);
            default -> null;
        });
        // The intent callback is empty and the event's cancelled state is never read, so unlike
        // BungeeCord a login is refused only when a listener calls disconnect on the connection.
        pluginManager.callEvent(new LoginEvent(connection, (event, error) -> {
        }));
        if (refusal[0] != null) {
            print("[refused " + name + "] " + refusal[0]);
            return;
        }
        players.put(name, stub(ProxiedPlayer.class, (method, args) -> switch (method) {
            case "getName", "getDisplayName", "toString" -> name;
            case "getUniqueId" -> uuid;
            case "sendMessage" -> print("[to " + name + "] " + args[0]);
            // Ignores the permission asked for and answers only whether the name was made op.
            case "hasPermission" -> ops.contains(name);
            case "disconnect" -> {
                print("[kick " + name + "] " + args[0]);
                quit(name);
                yield null;
            }
            default -> null;
        }));
        print("[join] " + name);
    }

    private void quit(String name) {
        ProxiedPlayer player = players.remove(name);
        if (player != null) {
            pluginManager.callEvent(new PlayerDisconnectEvent(player));
            print("[quit] " + name);
        }
    }

    private static Object print(String line) {
        System.out.println(line);
        return null;
    }

    // An object of the API interface that answers by method name; the rest answer null or false.
    private static <T> T stub(Class<T> type, BiFunction<String, Object[], Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            // Identity equals and hashCode let these objects sit in hash maps and sets; without
            // them hashCode would answer null, which a proxy cannot return as an int.
            if (method.getName().equals("equals")) {
                return self == args[0];
            }
            if (method.getName().equals("hashCode")) {
                return System.identityHashCode(self);
            }
            Object answer = answers.apply(method.getName(), args == null ? new Object[0] : args);
            return answer == null && method.getReturnType() == boolean.class ? false : answer;
        }));
    }

    @Override
    public synchronized void stop() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            plugin.onDisable();
        }
        System.exit(0);
    }

    @Override public void stop(String reason) { stop(); }
    @Override public Logger getLogger() { return logger; }
    @Override public Collection<ProxiedPlayer> getPlayers() { return new ArrayList<>(players.values()); }
    @Override public ProxiedPlayer getPlayer(String name) { return players.get(name); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null); }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public CommandSender getConsole() { return console; }
    @Override public File getPluginsFolder() { return pluginsFolder; }
    @Override public TaskScheduler getScheduler() { return scheduler; }
    @Override public int getOnlineCount() { return players.size(); }
    @Override public Collection<String> getDisabledCommands() { return List.of(); }
    @Override public ProxyConfig getConfig() { return config; }
    @Override public String getTranslation(String name, Object... args) { return name; }
    // The rest of the proxy does not take part in what the plug-in does.
    @Override public String getName() { return "BungeeProxy"; }
    @Override public String getVersion() { return "stand-in"; }
    @Override public Map<String, ServerInfo> getServers() { return Map.of(); }
    @Override public ServerInfo getServerInfo(String name) { return null; }
    @Override public ConfigurationAdapter getConfigurationAdapter() { return null; }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
    @Override public ReconnectHandler getReconnectHandler() { return null; }
    @Override public void setReconnectHandler(ReconnectHandler handler) { }
    @Override public void registerChannel(String channel) { }
    @Override public void unregisterChannel(String channel) { }
    @Override public Collection<String> getChannels() { return List.of(); }
    @Override public String getGameVersion() { return ""; }
    @Override public int getProtocolVersion() { return 0; }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
    @Override public void broadcast(String message) { }
    @Override public void broadcast(BaseComponent... message) { }
    @Override public void broadcast(BaseComponent message) { }
    @Override public Collection<ProxiedPlayer> matchPlayer(String partialName) { return List.of(); }
    @Override public Title createTitle() { return null; }
    @Override public Unsafe unsafe() { return null; }
}
