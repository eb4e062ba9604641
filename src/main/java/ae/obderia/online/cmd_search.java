/*
 * Handles /ae-search. It scans every JSON record under ./plugins/AE/banned, and for each player
 * who is online and still listed it strips operator status and group permissions through console
 * commands, then bans that player. Unlike the other commands it also accepts the server console.
 * Players other than trust.name and command blocks are refused. Records are matched to players by
 * file name minus .json, and the listed rule on the removed field is the same as in cmd_list. A
 * running count of hits is reported per player and in a closing summary.
 */
package ae.obderia.online;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.block.CommandBlock;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class cmd_search implements CommandExecutor {
    private JavaPlugin plugin;

    public cmd_search(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Access passes for the player named trust.name, or for any sender that is neither a
        // player nor a command block, such as the console.
        if ((sender instanceof Player && ((Player) sender).getName().equals(plugin.getConfig().getString("trust.name"))) || ((!(sender instanceof Player)) && (!(sender instanceof CommandBlock)))) {
            if (args.length == 1) {
                if (args[0].equals(plugin.getConfig().getString("trust.pw"))) {
                    String path = "./plugins/AE/";/*path to JSON DIR*/
                    String dirName = "banned";/*name of JSON DIR*/
                    File file = new File(path + dirName + "/");
                    // Each directory entry's name, minus .json, is taken as a player name in the
                    // loop below.
                    File[] files = file.listFiles();
                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Verdächtige Spieler werden gesucht...");
                    int gefunden = 0;

                    for (int i = 0; i < files.length; i++) {

                        // Bukkit.getPlayer only finds online players, so records of offline
                        // players are skipped on this run.
                        if (Bukkit.getPlayer(files[i].getName().replace(".json", "")) != null) {
                            // Player is online

                            JSONParser parser = new JSONParser();
                            // only players still listed in the database are punished
                            boolean gelistet = false;

                            Object object = null;
                            try {

                                /*load JSON FILE AS TEXT*/
                                try (FileReader reader = new FileReader(file + "/" + files[i].getName())) {
                                    object = parser.parse(reader);
                                }

                                /*get JSON Object*/
                                JSONObject jObject = (JSONObject) object;
                                /*get (String) Value of Attribute "removed"*/
                                String removed = (String) jObject.get("removed");

                                // Both a first entry ("") and a re-added one ("false") count as
                                // listed; "true" was soft-removed by cmd_remove and is left alone.
                                if (removed.equals("false") || removed.equals("")) {
                                    gelistet = true;
                                    //Zählt Spieler
                                    gefunden++;
                                    // Picks singular wording for the first hit and plural from the
                                    // second on; the second hit, for example, prints "2 Spieler
                                    // wurden gefunden."
                                    if (gefunden == 0 || gefunden > 1) {
                                        sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " " + gefunden + " Spieler wurden" + " " + "gefunden." + " (" + files[i].getName().replace(".json", "") + ")");
                                    } else {
                                        sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " " + gefunden + " Spieler wurde" + " " + "gefunden." + " (" + files[i].getName().replace(".json", "") + ")");
                                    }
                                }
                            } catch (IOException e) {
                                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Lesen fehlgeschlagen." + "\n" + e);
                            } catch (ParseException e) {
                                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Ein Parsing-Fehler ist aufgetreten.");
                            }

                            // gelistet stays false when reading or parsing fails, so such a record
                            // leads to no commands at all.
                            if (gelistet) {
                                // The commands run as the console sender, so they carry console
                                // permissions whoever ran /ae-search.
                                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "deop " + files[i].getName().replace(".json", "") + "");

                                // conf.rechtesystem selects the console commands to use, pex or
                                // man. Any other value skips group removal but still deops and
                                // bans. conf.powerrechte names the extra group that is taken away.
                                if (plugin.getConfig().getString("conf.rechtesystem").equals("pex")) {
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "pex user " + files[i].getName().replace(".json", "") + " group remove *");
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "pex user " + files[i].getName().replace(".json", "") + " group remove " + plugin.getConfig().getString("conf.powerrechte") + "");
                                } else if (plugin.getConfig().get("conf.rechtesystem").equals("man")) {
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "manudelp " + files[i].getName().replace(".json", "") + " *");
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "manudelsub " + files[i].getName().replace(".json", "") + " " + plugin.getConfig().getString("conf.powerrechte") + "");
                                }

                                // The ban comes last, after the rights were removed, and always
                                // uses the same fixed reason text.
                                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "ban " + files[i].getName().replace(".json", "") + " Willkommen in der AE-Datenbank");
                            }


                        } // Comparison eval ends
                    }

                    // Same singular or plural choice as above, with 0 using the plural; the count
                    // covers each listed online player handled in the loop.
                    if (gefunden == 0 || gefunden > 1) {
                        sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Suche beendet." + " " + "Es wurden" + " " + gefunden + " " + "Spieler gefunden & gebannt.");
                    } else {
                        sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Suche beendet." + " " + "Es wurde" + " " + gefunden + " " + "Spieler gefunden & gebannt.");
                    }
                } else {
                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Du hast ein falsches Passwort eingegeben.");
                }

            } else {
                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Nutze den Befehl so >> §6/ae-search [PW]");
            }
        } else {
            sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dazu hast du keine Rechte.");
        }
        // Returning false lets Bukkit add the command's registered usage text.
        return false;
    }
}
