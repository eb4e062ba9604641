/*
 * Handles /ae. For the player named trust.name it prints the list of Anti-Evil commands with their
 * arguments. Any extra argument gets a usage hint, and any other sender gets a refusal.
 */
package ae.obderia.online;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class cmd_help implements CommandExecutor
{
    private JavaPlugin plugin;
    public cmd_help(JavaPlugin plugin){
        this.plugin = plugin;
    }

    /**
     * Uses the same access rule as the other commands, a player whose name equals trust.name, but
     * unlike them asks for no password.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if (sender instanceof Player && ((Player) sender).getName().equals(plugin.getConfig().getString("trust.name"))) {
                // The help text is separate from the usage strings of the other commands, so both
                // must be changed together.
                if (args.length == 0) {
                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Hilfe 1 von 1:"
                        + "\n" + "§6§l/ae" + "§r" + "§2" + " = Zeigt diese Hilfe."
                        + "\n" + "§6§l/ae-on [PW]" + "§r" + "§2" + " = Schaltet die Anti-Evil Funktion an."
                        + "\n" + "§6§l/ae-off [PW]" + "§r" + "§2" + " = Schaltet die Anti-Evil Funktion aus."
                        + "\n" + "§6§l/ae-search [PW]" + "§r" + "§2" + " = Sucht nach Spieler, die verdächtig sind."
                        + "\n" + "§6§l/ae-add [SPIELER] [GRUND] [PW]" + "§r" + "§2" + " = Fügt ein Spieler in die AE-Datenbank hinzu."
                        + "\n" + "§6§l/ae-remove [SPIELER] [PW]" + "§r" + "§2" + " = Entfernt ein Spieler aus der AE-Datenbank."
                        + "\n" + "§6§l/ae-list [SPIELER] [PW]" + "§r" + "§2" + " = Zeigt seit wann der Spieler in der AE-Datenbank ist und warum.");
                } else {
                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Nutze den Befehl so >> §6/ae");
                }
        } else {
            sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dazu hast du keine Rechte.");
        }

        // Returning false lets Bukkit add the command's registered usage text after the reply.
        return false;
    }
}
