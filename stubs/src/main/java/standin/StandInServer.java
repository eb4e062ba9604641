// Stand-in for a Minecraft server running Bukkit, written from the AE plug-in's needs: it loads
// the plug-in named by plugin.yml, runs typed commands and scheduled tasks, and prints what a
// player or the console is sent. Nothing of the game itself.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Program arguments: the names of the players online. Each line on standard input is typed by
 * someone: "NAME /command args" by online player NAME, any other line at the console. "stop" or
 * the end of input disables the plug-in and ends the server.
 */
public class StandInServer implements Server, BukkitScheduler {
    private static final long TICK_MILLIS = 50;

    private final List<Player> players = new ArrayList<>();
    private final ConsoleCommandSender console = message -> System.out.println(message);
    private final List<Task> tasks = new ArrayList<>();
    private JavaPlugin plugin;

    private static class Task {
        final JavaPlugin plugin;
        final Runnable run;
        final long period;
        long next;

        Task(JavaPlugin plugin, Runnable run, long next, long period) {
            this.plugin = plugin;
            this.run = run;
            this.next = next;
            this.period = period;
        }
    }

    private static class OnlinePlayer implements Player {
        private final String name;

        OnlinePlayer(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[" + name + "] " + message);
        }
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        for (String name : args) {
            server.players.add(new OnlinePlayer(name));
        }
        Bukkit.setServer(server);

        Map<String, Object> description = new Yaml().load(StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
        server.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        server.plugin.init(new File("plugins", (String) description.get("name")), ((Map<String, Object>) description.get("commands")).keySet());
        server.plugin.onLoad();
        server.plugin.onEnable();
        server.run();
        server.plugin.onDisable();
    }

    /** Runs due tasks and typed lines on this one thread until "stop" or the end of input. */
    private void run() throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.out.println(e);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        while (true) {
            long now = System.currentTimeMillis();
            long due = Long.MAX_VALUE;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.next <= now) {
                    task.run.run();
                    task.next += task.period;
                }
                due = Math.min(due, task.next);
            }
            String line = lines.poll(due == Long.MAX_VALUE ? Long.MAX_VALUE : due - now, TimeUnit.MILLISECONDS);
            if ("stop".equals(line)) {
                return;
            }
            if (line != null && !line.trim().isEmpty()) {
                typed(line);
            }
        }
    }

    private void typed(String line) {
        int chat = line.indexOf(" /");
        Player player = chat > 0 ? getPlayer(line.substring(0, chat)) : null;
        if (player != null) {
            dispatchCommand(player, line.substring(chat + 2));
        } else {
            dispatchCommand(console, line);
        }
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            // Unknown commands are printed and count as handled; Bukkit's dispatchCommand returns
            // false when no command matches.
            System.out.println((sender instanceof Player ? ((Player) sender).getName() : "console") + " ran: " + commandLine);
            return true;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            System.out.println("Error running " + commandLine + ": " + e);
            return false;
        }
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Player getPlayer(String name) {
        for (Player player : players) {
            if (player.getName().equals(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public void runTaskTimer(JavaPlugin owner, Runnable task, long delay, long period) {
        // A task runs at most once a tick.
        tasks.add(new Task(owner, task, System.currentTimeMillis() + delay * TICK_MILLIS, Math.max(period, 1) * TICK_MILLIS));
    }

    @Override
    public void cancelTasks(JavaPlugin owner) {
        tasks.removeIf(task -> task.plugin == owner);
    }
}
