/*
 * Handles /ae-list. For the trusted player, given a player name and the password, it reads that
 * player's JSON file under ./plugins/AE/banned and reports the stored reason and date. A record
 * counts as listed when its removed field is "false" or empty. Both "true" and a missing file
 * report that the player is not in the database. Nothing is written here; the files come from
 * cmd_add and are changed by cmd_remove.
 */
package ae.obderia.online;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class cmd_list implements CommandExecutor {
    private JavaPlugin plugin;

    public cmd_list(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Only an in-game player named trust.name passes; the console and command blocks are
        // refused.
        if (sender instanceof Player && ((Player) sender).getName().equals(plugin.getConfig().getString("trust.name"))) {
                // Exactly two arguments are needed: player name and password.
                if (args.length == 0 || args.length == 1 || args.length > 2) {
                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Nutze den Befehl so >> §6/ae-list [SPIELER] [PW]");
                }
                else {
                    if (args[1].equals(plugin.getConfig().getString("trust.pw"))) {

                        String path = "./plugins/AE/";/*path to JSON DIR*/
                        String dirName = "banned";/*name of JSON DIR*/
                        // The name is used unchanged to match the file cmd_add wrote, so on a
                        // case-sensitive file system Steve and steve are different records.
                        String fileName = args[0] + ".json";/*name of JSON FILE*/
                        File file = new File(path + dirName + "/" + fileName);
                        JSONParser parser = new JSONParser();

                        Object object = null;
                        try
                        {

                            /*load JSON FILE AS TEXT*/
                            try (FileReader reader = new FileReader(file)) {
                                // try-with-resources closes the reader before the parsed object is
                                // used.
                                object = parser.parse(reader);
                            }
                            /*get JSON Object*/
                            JSONObject jObject = (JSONObject) object;
                            /*get (String) Values of the stored attributes*/
                            String grund = (String) jObject.get("reason");
                            String wann = (String) jObject.get("date");
                            String removed = (String) jObject.get("removed");

                            // Same listed rule as cmd_search: "" is a first entry, "false" a
                            // re-added one, and "true" was soft-removed by cmd_remove.
                            if (removed.equals("false") || removed.equals(""))
                            {
                                // Reason code 0 was stored as an empty string, so only the date is
                                // shown. Otherwise the stored code is printed with the legend of
                                // codes 1 to 3.
                                if (grund.equals("")) {
                                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Infos zum Spieler " + '"' + "§6" + args[0] + "§r" + '"' + ":" + "\n" + "Seit dem " + wann + " in der Datenbank");
                                } else {
                                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Infos zum Spieler " + '"' + "§6" + args[0] + "§r" + '"' + ":" + "\n" + "Grund: " + grund + "\n" + "Seit dem " + wann + " in der Datenbank" + "\n" + "--------------------" + "\n" + "1 = Account-Liste (Alt-Account)" + "\n" + "2 = Hacker" + "\n" + "3 = Sicherheitsbedingt");
                                }
                            }
                            else
                            {
                                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dieser Spieler ist nicht in der AE-Datenbank.");
                            }
                        }
                        catch (FileNotFoundException e)
                        {
                            // A missing file is what a player who was never added produces.
                            sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dieser Spieler ist nicht in der AE-Datenbank.");
                        }
                        catch (IOException e)
                        {
                            sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Lesen fehlgeschlagen.");
                        }
                        catch (ParseException e)
                        {
                            sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Ein Parsing-Fehler ist aufgetreten.");
                        }
                    } else {
                        sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Du hast ein falsches Passwort eingegeben.");
                    }

                }

        } else {
            sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dazu hast du keine Rechte.");
        }
        // Returning false lets Bukkit append the command's registered usage text.
        return false;
    }

}
