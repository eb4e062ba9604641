/*
 * Starts the periodic check for the trusted player who gives the password. It clears
 * main.timerStop and schedules a repeating timersetup task whose period comes from
 * security.checkevil, in seconds. cmd_off undoes this by setting the flag and cancelling the
 * plugin's tasks.
 */
package ae.obderia.online;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class cmd_on implements CommandExecutor {
    private JavaPlugin plugin;
    public cmd_on(JavaPlugin plugin){
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Only an in-game player whose name equals trust.name passes; exactly one argument, the
        // password, is expected.
        if (sender instanceof Player && ((Player) sender).getName().equals(plugin.getConfig().getString("trust.name"))) {
            if (args.length == 1) {
                if (args[0].equals(plugin.getConfig().getString("trust.pw"))) {
                    // A timer is only started while the flag says the check is stopped, so
                    // repeated /ae-on calls cannot stack several timers.
                    if (main.timerStop == true) {
                        main.timerStop = false;
                        // security.checkevil is read in seconds, and Bukkit counts 20 ticks per
                        // second. A value of 30 gives a period of 600 ticks, and the delay of 0
                        // runs the first check at once.
                        int dauer = plugin.getConfig().getInt("security.checkevil");
                        BukkitScheduler sched = Bukkit.getScheduler();
                        // The plugin instance is cast to ITimerResult, so the main plugin class
                        // must implement it or this throws ClassCastException.
                        sched.runTaskTimer(plugin, new timersetup((ITimerResult) plugin, dauer), 0L, dauer * 20);
                        sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Plugin wurde aktiviert.");
                    } else {
                        sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Das Plugin ist schon aktiviert.");
                    }
                } else {
                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Du hast ein falsches Passwort eingegeben.");
                }
            }
            else {
                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Nutze den Befehl so >> §6/ae-on [PW]");
            }
        } else {
            sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dazu hast du keine Rechte.");
        }

        // Returning false lets Bukkit add the command's registered usage text.
        return false;
    }
}
