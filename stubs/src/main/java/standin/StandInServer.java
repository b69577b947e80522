/*
 * Stand-in for a Bukkit server, not a real one: it does the host's part for one plug-in and no more.
 * It loads the plug-in named by plugin.yml on the class path, keeps worlds and online players, fires
 * events at the registered listeners, runs commands and answers permissions from plugin.yml, and
 * hands in a Vault Chat provider that answers from a prefix table. main reads console lines.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager {
    private final File folder;
    private final Map<String, World> worlds = new LinkedHashMap<String, World>();
    /** Online players in join order, keyed by lower-case name. */
    private final Map<String, StandInPlayer> online = new LinkedHashMap<String, StandInPlayer>();
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<Class<?>, RegisteredServiceProvider<?>>();
    private final Map<String, String> prefixes = new HashMap<String, String>();
    private final Logger logger = Logger.getLogger("Server");
    public final StandInSender console = new StandInSender(this);
    private Map<String, Map<String, Object>> commands;
    private Map<String, Map<String, Object>> permissions;
    private JavaPlugin plugin;

    /** A server in folder with these worlds, and with a Vault Chat provider when vault is true. */
    public StandInServer(File folder, boolean vault, String... worldNames) {
        this.folder = folder;
        for (String name : worldNames)
            addWorld(name);
        if (vault)
            services.put(Chat.class, new RegisteredServiceProvider<Chat>(new Chat() {
                @Override
                public String getPlayerPrefix(Player player) {
                    String prefix = prefixes.get(player.getName());
                    return prefix == null ? "" : prefix;
                }
            }));
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), true, args.length > 0 ? args : new String[] {"world"});
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) {
            try {
                running = server.run(line);
            } catch (RuntimeException e) {
                // A real server reports a failing command or listener and keeps running.
                e.printStackTrace();
            }
        }
        if (running)
            server.disable();
    }

    /** Loads the plug-in that plugin.yml names, gives it its server, logger and data folder, and enables it. */
    @SuppressWarnings("unchecked")
    public void enable() throws Exception {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        permissions = (Map<String, Map<String, Object>>) description.get("permissions");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        File plugins = new File(folder, "plugins");
        plugins.mkdirs();
        plugin.init(this, Logger.getLogger(name), new File(plugins, name));
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    /** Runs one console line; false after stop. */
    public boolean run(String line) {
        if (line.startsWith("/")) {
            dispatch(console, line.substring(1));
            return true;
        }
        String[] words = line.split(" ", 3);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "join":
                StandInPlayer player = new StandInPlayer(this, arg, words.length > 2 ? worlds.get(words[2]) : worlds.values().iterator().next());
                callEvent(new PlayerLoginEvent(player));
                online.put(arg.toLowerCase(), player);
                break;
            case "quit":
                callEvent(new PlayerQuitEvent(getPlayer(arg)));
                online.remove(arg.toLowerCase());
                break;
            case "chat":
                chat(getPlayer(arg), words[2]);
                break;
            case "op":
                getPlayer(arg).op = true;
                break;
            case "perm":
                getPlayer(arg).granted.add(words[2]);
                break;
            case "prefix":
                prefixes.put(arg, words[2]);
                break;
            case "load":
                callEvent(new WorldLoadEvent(addWorld(arg)));
                break;
            case "unload":
                callEvent(new WorldUnloadEvent(worlds.get(arg)));
                worlds.remove(arg);
                break;
            case "tp":
                getPlayer(arg).world = worlds.get(words[2]);
                callEvent(new PlayerChangedWorldEvent(getPlayer(arg)));
                break;
            case "stop":
                disable();
                return false;
            default:
                System.out.println("Unknown console line: " + line);
        }
        return true;
    }

    private World addWorld(final String name) {
        World world = new World() {
            @Override
            public String getName() {
                return name;
            }
        };
        worlds.put(name, world);
        return world;
    }

    /** What a player types: a command after /, else a chat line that every online player receives unless cancelled. */
    private void chat(StandInPlayer player, String text) {
        if (text.startsWith("/")) {
            dispatch(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        callEvent(event);
        if (!event.isCancelled())
            for (StandInPlayer p : online.values())
                p.sendMessage("<" + player.getDisplayName() + "> " + text);
    }

    /** Runs a command line (without its /) as the sender; the usage follows when the command returns false. */
    private void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        for (Map.Entry<String, Map<String, Object>> command : commands.entrySet())
            if (command.getKey().equalsIgnoreCase(words[0])) {
                if (!plugin.onCommand(sender, new Command(command.getKey()), words[0], Arrays.copyOfRange(words, 1, words.length)))
                    sender.sendMessage(String.valueOf(command.getValue().get("usage")).replace("<command>", words[0]));
                return;
            }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    /** Calls every @EventHandler method of the registered listeners whose one parameter accepts the event. */
    private void callEvent(Object event) {
        for (Listener listener : listeners)
            for (Method method : listener.getClass().getMethods())
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException("Could not pass " + event.getClass().getSimpleName() + " to " + listener, e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
    }

    /** A node declared in plugin.yml goes by its default (true, false, op, not op); any other only to ops. */
    boolean hasByDefault(StandInSender sender, String node) {
        if (sender == console)
            return true;
        Map<String, Object> declared = permissions.get(node);
        String def = String.valueOf(declared == null ? "op" : declared.get("default")).toLowerCase();
        return def.equals("true") || (def.equals("op") && sender.op) || (def.equals("not op") && !sender.op);
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        listeners.add(listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<World>(worlds.values());
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return new ArrayList<StandInPlayer>(online.values());
    }

    @Override
    public StandInPlayer getPlayer(String name) {
        return online.get(name.toLowerCase());
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}
