/*
 * Handles /ae-add. It checks the sender's name and password against the config, then records a
 * player as a JSON file named after that player under ./plugins/AE/banned. A new file gets the
 * reason, today's date and an empty removed field. An existing file whose removed field is "true"
 * is switched back to "false" instead of being rewritten. cmd_list, cmd_remove and cmd_search read
 * the same files and use the removed field to decide whether a player counts as listed.
 */
package ae.obderia.online;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class cmd_add implements CommandExecutor
{
    /**
     * Source of the config keys trust.name and trust.pw.
     */
    private JavaPlugin plugin;
    public cmd_add(JavaPlugin plugin){
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Only an in-game player whose name equals trust.name may use the command; the console and
        // command blocks fall through to the final else.
        if (sender instanceof Player && ((Player) sender).getName().equals(plugin.getConfig().getString("trust.name"))) {
            // Exactly three arguments are needed: player, reason code and password. Any other
            // count prints the usage together with the legend of reason codes.
            if (args.length == 0 || args.length == 1 || args.length == 2 || args.length > 3) {
                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Nutze den Befehl so >> §6/ae-add [SPIELER] [GRUND] [PW]" + "\n" + "0 = LEER" + "\n" + "1 = Account-Liste (Alt-Account)"+ "\n" + "2 = Hacker" + "\n" + "3 = Sicherheitsbedingt");
            }
            else {
                // The password is the third argument, so a wrong one is only reported once the
                // argument count is right.
                if (args[2].equals(plugin.getConfig().getString("trust.pw"))) {

                    String path = "./plugins/AE/";/*path to JSON DIR*/
                    String dirName = "banned";/*name of JSON DIR*/
                    // The player name is used unchanged as the file name, so /ae-add Steve 2 pw
                    // writes ./plugins/AE/banned/Steve.json.
                    String fileName = args[0] + ".json";/*name of JSON FILE*/
                    File file = new File(path + dirName + "/" + fileName);
                    File dir = new File(path + dirName);
                    if (!dir.exists()) {
                        // mkdir creates only the banned level, so ./plugins/AE must already exist
                        // for the record file to be created.
                        dir.mkdir();
                    }
                    try
                    {
                        if (!file.exists())
                        {
                            file.createNewFile();
                            // Reason code 0 means no reason and is stored as an empty string,
                            // which cmd_list then shows without a Grund line.
                            if (args[1].equals("0")) {
                                args[1] = "";
                            }
                            try
                            {
                                // The date is stored as day.month.year text and is only shown
                                // again by cmd_list, never parsed.
                                SimpleDateFormat dasDatumFormat = new SimpleDateFormat("dd.MM.yyyy");
                                String seit_wann = dasDatumFormat.format(new Date());
                                BufferedWriter out = new BufferedWriter(new FileWriter(file));
                                // The JSON is built by hand, and escape keeps quotes or
                                // backslashes in the reason from breaking it. removed starts as an
                                // empty string, the state cmd_remove treats as a first entry and
                                // deletes outright.
                                out.write("{\"reason\":\"" + JSONObject.escape(args[1]) + "\"," + "\"date\":\"" + seit_wann + "\"," + "\"removed\":\"" + "" + "\"" + "}");
                                out.close();
                                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Der Spieler §6" + args[0] + "§r" + " wurde in die AE-Datenbank hinzugefügt.");
                            }
                            catch (IOException e)
                            {
                                sender.sendMessage(String.valueOf(e));
                            }
                        }
                        else
                        {
                            //IST SCHON DRIN....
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

                                // Only "true", set by cmd_remove, is revived. It becomes "false",
                                // so a later /ae-remove marks it true again instead of deleting
                                // the file. "false" and "" mean the player is already listed, and
                                // any other value gets no reply.
                                if (removed.equals("true")) {


                                    jObject.put("removed", "false");

                                    // toJSONString writes every stored key back, so the reason and
                                    // the original date survive the reactivation.
                                    try (FileWriter fw = new FileWriter(file)) {
                                        fw.write(jObject.toJSONString());
                                    }

                                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Der Spieler §6" + args[0] + "§r" + " wurde in die AE-Datenbank hinzugefügt.");
                                }
                                else if (removed.equals("false") || removed.equals(""))
                                {
                                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dieser Spieler ist schon in der AE-Datenbank.");
                                }
                            }
                            catch (FileNotFoundException e)
                            {
                                // Reached if the file disappears between the exists check and the
                                // read; it is reported as already listed.
                                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dieser Spieler ist schon in der AE-Datenbank.");
                            }
                            catch (IOException e)
                            {
                                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Lesen fehlgeschlagen.");
                            }
                            catch (ParseException e)
                            {
                                sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Ein Parsing-Fehler ist aufgetreten.");
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        // A failing createNewFile lands here, and the exception text is sent to
                        // the player as it is.
                        sender.sendMessage(String.valueOf(e));
                    }
                } else {
                    sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Du hast ein falsches Passwort eingegeben.");
                }
            }
        } else {
            sender.sendMessage("[" + "§9Anti-Evil" + "§f" + "]" + " Dazu hast du keine Rechte.");
        }
        // Every path returns false, so Bukkit also shows the usage text registered for the
        // command, if any.
        return false;
    }
}
