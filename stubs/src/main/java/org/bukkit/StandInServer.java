// Stand-in for the Minecraft server, which no registry serves.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * A server that runs one plug-in from a jar or classes folder, in a server folder. It is also the
 * console (which has every permission), the plug-in manager and the scheduler.
 */
public class StandInServer implements CommandSender, PluginManager, BukkitScheduler {
    /** The server started last; Bukkit's static calls go to it. */
    public static StandInServer current;

    public final File folder;
    public final PluginDescriptionFile description;
    public final Map<String, PluginCommand> commands = new HashMap<>();
    public JavaPlugin plugin;
    final Map<String, Player> online = new LinkedHashMap<>();
    final Map<UUID, Player> seen = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Scheduled> scheduled = new ArrayList<>();
    private long ticks;

    private record Scheduled(long dueTick, Runnable task) implements BukkitTask {
    }

    /** Reads the plug-in's plugin.yml, loads its main class in a class loader of its own and enables it. */
    public StandInServer(File folder, File pluginFile) throws Exception {
        current = this;
        this.folder = folder;
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        description.getCommands().forEach(name -> commands.put(name, new PluginCommand()));
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
        plugin = null;
    }

    /** A command line as typed by the sender: the first word names the command, a leading / dropped. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void join(Player player) throws ReflectiveOperationException {
        online.put(player.getName(), player);
        seen.put(player.getUniqueId(), player);
        PlayerJoinEvent event = new PlayerJoinEvent(player);
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    public void quit(String name) {
        online.remove(name);
    }

    /** One tick: runs the tasks whose delay ends now. */
    public void tick() {
        ticks++;
        for (Scheduled entry : List.copyOf(scheduled)) {
            if (entry.dueTick() <= ticks) {
                scheduled.remove(entry);
                entry.task().run();
            }
        }
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delayTicks) {
        Scheduled entry = new Scheduled(ticks + delayTicks, task);
        scheduled.add(entry);
        return entry;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    /**
     * Runs the plug-in named by the argument in the current folder, ticking 20 times a second, and
     * reads lines: "join <name> [op]", "quit <name>", "as <name> <command line>", "stop" (also at
     * the end of input), or a command line for the console.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), new File(args[0]));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) lines.add(in.nextLine());
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        for (String line; !"stop".equals(line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS)); ) {
            if (line == null) {
                server.tick();
                nextTick += 50_000_000;
                continue;
            }
            String[] words = line.split(" ", 3);
            try {
                switch (words[0]) {
                    case "join" -> server.join(new Player(words[1], words.length > 2 && words[2].equals("op")));
                    case "quit" -> server.quit(words[1]);
                    case "as" -> server.dispatch(server.online.get(words[1]), words[2]);
                    default -> server.dispatch(server, line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }
}
