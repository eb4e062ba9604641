/*
 * Handles /ae-remove. For the trusted player with the password, it takes a player out of the JSON
 * records under ./plugins/AE/banned. A record still in its first state, with removed empty, is
 * deleted from disk. One re-added by cmd_add is instead marked, which cmd_list and cmd_search then
 * treat as not listed. A missing file is reported as not in the database.
 */
package ae.obderia.online;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class cmd_remove implements CommandExecutor
{
    private JavaPlugin plugin;
    public cmd_remove(JavaPlugin plugin){
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Only an in-game player whose name equals trust.name passes.
        if (sender instanceof Player && ((Player) sender).getName().equals(plugin.getConfig().getString("trust.name"))) {
                // Exactly two arguments are needed: player name and password.
                if (args.length == 0 || args.length == 1 || args.length > 2) {
                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Nutze den Befehl so >> §6/ae-remove [SPIELER] [PW]");
                }
                else {
                    if (args[1].equals(plugin.getConfig().getString("trust.pw"))) {

                        String path = "./plugins/AE/";/*path to JSON DIR*/
                        String dirName = "banned";/*name of JSON DIR*/
                        String fileName = args[0] + ".json";/*name of JSON FILE*/
                        File file = new File(path + dirName + "/" + fileName);
                        // Checking for the file first gives the not-listed reply without trying to
                        // read or parse anything.
                        if (file.exists()) {
                            JSONParser parser = new JSONParser();

                            Object object = null;
                            try
                            {

                                /*load JSON FILE AS TEXT*/
                                try (FileReader reader = new FileReader(file)) {
                                    object = parser.parse(reader);
                                }

                                /*get JSON Object*/
                                JSONObject jObject = (JSONObject) object;
                                /*get (String) Value of Attribute "removed"*/
                                String removed = (String) jObject.get("removed");

                                // A record reactivated by cmd_add has removed set to false. It is
                                // kept and marked true so a later /ae-add can set it back. If it
                                // is already true, it counts as not listed, as in cmd_list.
                                if (removed.equals("false")) {
                                    jObject.put("removed", "true");

                                    // The whole object is written back, keeping reason and date so
                                    // cmd_add can revive the record with them.
                                    try (FileWriter fw = new FileWriter(file)) {
                                        fw.write(jObject.toJSONString());
                                    }

                                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Der Spieler §6" + args[0] + "§r" + " wurde aus der AE-Datenbank entfernt.");
                                }
                                else if (removed.equals(""))
                                {
                                    // A record with an empty removed field is deleted outright,
                                    // and a later /ae-add then creates a new file with a fresh
                                    // date and reason. If delete returns false, only a generic
                                    // error is sent.
                                    if (file.delete()) {
                                        sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Der Spieler §6" + args[0] + "§r" + " wurde aus der AE-Datenbank entfernt.");
                                    } else {
                                        sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Ein Fehler ist aufgetreten.");
                                    }
                                }
                                else
                                {
                                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dieser Spieler ist nicht in der AE-Datenbank.");
                                }
                            }
                            catch (FileNotFoundException e)
                            {
                                // Reached if the file disappears between the exists check and the
                                // read.
                                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dieser Spieler ist nicht in der AE-Datenbank.");
                            }
                            catch (IOException e)
                            {
                                // Covers both a failed read and a failed write of the updated
                                // record.
                                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Lesen fehlgeschlagen.");
                            }
                            catch (ParseException e)
                            {
                                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Ein Parsing-Fehler ist aufgetreten.");
                            }
                        }
                        else
                        {
                            sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dieser Spieler ist nicht in der AE-Datenbank.");
                        }
                    } else {
                        sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Du hast ein falsches Passwort eingegeben.");
                    }
                }

        } else {
            sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dazu hast du keine Rechte.");
        }
        // Returning false lets Bukkit add the command's registered usage text.
        return false;
    }
}
