/*
 * Turns the periodic check off for the trusted player who gives the password. The flag it sets is
 * the same one cmd_on tests before starting a new timer.
 */
package ae.obderia.online;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handles /ae-off: sets the shared main.timerStop flag and cancels the scheduled check.
 */
public class cmd_off implements CommandExecutor
{
    private JavaPlugin plugin;
    public cmd_off(JavaPlugin plugin){
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Only an in-game player whose name equals trust.name may switch the plugin off.
        if (sender instanceof Player && ((Player) sender).getName().equals(plugin.getConfig().getString("trust.name"))) {
            // Exactly one argument, the password.
            if (args.length == 1) {
                if (args[0].equals(plugin.getConfig().getString("trust.pw"))) {
                    // A second /ae-off only gets a notice. Setting the flag to true is what allows
                    // cmd_on to schedule a timer again.
                    if (main.timerStop == false) {
                        main.timerStop = true;
                        // cancelTasks removes every task this plugin scheduled, not only the timer
                        // cmd_on started.
                        Bukkit.getScheduler().cancelTasks(plugin);
                        sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Plugin wurde deaktiviert.");
                    } else {
                        sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Das Plugin ist schon deaktiviert.");
                    }
                } else {
                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Du hast ein falsches Passwort eingegeben.");
                }
            }
            else {
                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Nutze den Befehl so >> §6/ae-off [PW]");
            }
        } else {
            sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dazu hast du keine Rechte.");
        }

        // Returning false lets Bukkit add the command's registered usage text.
        return false;
    }
}
