/*
 * Bukkit plugin that writes config defaults and creates a JSON record for each listed banned
 * account while loading, then registers the command executors when enabled. When startup is
 * configured and the interval is positive, it schedules a repeating timersetup task. Each run of
 * that task checks the shared static timerStop flag and calls back into onTimeOver. That callback
 * issues the ae-search command from the console with the configured password. onEnable sets
 * timerStop to true first, so checks stay off until timerEnabled clears the flag.
 */
package ae.obderia.online;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements ITimerResult
{
  /**
   * Shared with timersetup, which reads it on every run; setting it true skips the callback but
   * leaves the scheduled task in place.
   */
  public static boolean timerStop = false;

  @Override
    public void onLoad(){
    Bukkit.getConsoleSender().sendMessage("[§1Anti-Evil§7] §eDas Plugin wird geladen...");
        // Runs before onEnable, so the config defaults exist by the time onEnable reads the
        // interval.
        initConfig();
        initBannedUser();
        }

  @Override
    public void onEnable(){
    // No check runs until timerEnabled or /ae-on starts one.
    timerStop = true;
    // Zero or a negative interval counts as disabled; the same test gates the automatic start
    // below.
    if ( getConfig().getInt("security.checkevil") <= 0 ) {
      Bukkit.getConsoleSender().sendMessage("[§1Anti-Evil§7] §cInfo: Prüfintervall wurde in der Config deaktiviert.");
    } else {
      Integer checkintervall = getConfig().getInt("security.checkevil");
      Bukkit.getConsoleSender().sendMessage("[§1Anti-Evil§7] §9Info: Prüfintervall wurde in der Config auf "+checkintervall+" Sekunden aktiviert.");
    }
    // Each executor receives this plugin instance, giving it access to the config and to
    // timerEnabled.
    getCommand("ae").setExecutor(new cmd_help(this));
    getCommand("ae-on").setExecutor(new cmd_on(this));
    getCommand("ae-off").setExecutor(new cmd_off(this));
    getCommand("ae-search").setExecutor(new cmd_search(this));
    getCommand("ae-add").setExecutor(new cmd_add(this));
    getCommand("ae-remove").setExecutor(new cmd_remove(this));
    getCommand("ae-list").setExecutor(new cmd_list(this));
    // The periodic check only starts automatically when enabled and an interval is set
    if (getConfig().getBoolean("security.startup") == true) {
      Bukkit.getConsoleSender().sendMessage("[§1Anti-Evil§7] §9Info: Automatische aktivierung ist in der Config eingeschaltet.");
      if ( getConfig().getInt("security.checkevil") >0 ) {
        timerEnabled();
      }
    } else {
      Bukkit.getConsoleSender().sendMessage("[§1Anti-Evil§7] §cInfo: Automatische aktivierung ist in der Config ausgeschaltet.");
      }
    Bukkit.getConsoleSender().sendMessage("[§1Anti-Evil§7] §aDas Plugin wurde erfolgreich geladen.");
  }

  @Override
    public void onDisable(){
  // Both branches print the same message; setting the flag makes any remaining scheduled run skip
  // its callback.
  if (timerStop != true) {
    timerStop = true;
    Bukkit.getConsoleSender().sendMessage("[§1Anti-Evil§7] §cDas Plugin wurde deaktiviert.");
  } else {
    Bukkit.getConsoleSender().sendMessage("[§1Anti-Evil§7] §cDas Plugin wurde deaktiviert.");
  }
}

  private void initConfig(){
    // Reloading before adding defaults keeps values already on disk, and copyDefaults fills in
    // only keys that are missing before saveConfig writes the file.
    reloadConfig();
    getConfig().options().header(
    "startup = Soll das Plugion direkt bei Serverstart aktiviert sein | true = Ja | false = Nein (ich mache das manuel mit /ae-on [PW])\n"+
    "checkevil = Wann immer das Plugin automatisch nach verdächtigen Aktivitäten gucken soll. | 600 (Sekunden) = 10 Minuten | 0 = NIE (ich mache das manuel mit /ae-search [PW])\n"+
    "\n"+
    "trust - name: hier trägst du den server owner ein. (Bsp. MusterSpieler42) - pw: hier trägst du dein Plugin Passwort ein (Bsp. 1a2b3c4d)\n"+
    "\n"+
    "pex = PermissionEx | man = Essentials Group Manager - | - powerrechte = Welche Gruppe die höchste Gruppe ist mit vilt. auch * Rechten?!\n"+
    "\n"+
    "Bei fragen oder Problemen, gerne mich per E-Mail anschreiben unter >> kontakt@plugin-support.example <<\n"+
    "Dein MusterSpieler42");
    getConfig().addDefault("security.startup", true);
    getConfig().addDefault("security.checkevil", 600);
    getConfig().addDefault("trust.name", "spielername");
    getConfig().addDefault("trust.pw", "passwort");
    getConfig().addDefault("conf.rechtesystem", "pex");
    getConfig().addDefault("conf.powerrechte", "Owner");
    getConfig().options().copyDefaults(true);
    saveConfig();
  }

  // Creates a JSON entry for each known banned account that has none yet
  private void initBannedUser(){
  File file;
  // Relative path, resolved against the server's working directory.
  String path = "./plugins/AE/";
  String dirName = "banned";
  String user;
  file = new File(path+dirName);
  if(!file.exists()){
    file.mkdir();
    }
  String[] accounts = setup.bannedUser;
  for(int i=0; i<accounts.length; i++)
  {
    user = accounts[i]+".json";
    file = new File(path+dirName+"/"+user);
    try {
      // Files that already exist are left untouched, so the stored date records when the entry was
      // first created.
      if(!file.exists())
        {
        file.createNewFile();
        try {
          // Pattern gives a two-digit day and month and a four-digit year, separated by dots.
          SimpleDateFormat dasDatumFormat = new SimpleDateFormat("dd.MM.yyyy");
          String seit_wann = dasDatumFormat.format(new Date());
          BufferedWriter out = new BufferedWriter(new FileWriter(file));
          // Every field, including the flag removed, is written as a JSON string.
          out.write("{\"reason\":\"1\",\"date\":\""+seit_wann+"\",\"removed\":\"false\"}");
          out.close();
          } catch (IOException e)
            {
              Bukkit.getConsoleSender().sendMessage("[§1Anti-Evil§7] §cFehler: "+e);
            }
        }
      } catch (IOException e)
        {
          Bukkit.getConsoleSender().sendMessage("[§1Anti-Evil§7] §cFehler: "+e);
        }
    }
  }

  void timerEnabled() {
    int dauer = getConfig().getInt("security.checkevil");
    timerStop = false;
    // Interval is given in seconds, the scheduler counts ticks (20 per second)
    Bukkit.getScheduler().runTaskTimer(this, new timersetup(this, dauer), 0L, dauer * 20);
    }

  @Override
  public synchronized void onTimeOver() {
     // The check goes through the normal ae-search command path, using the console as sender and
     // appending trust.pw, which is converted with toString.
     Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "ae-search "+getConfig().get("trust.pw"));
     }
    }
