/*
 * Runs the plug-in end to end: each test clears plugins/AE, writes config.yml and JSON records,
 * runs StandInServer.main with the chosen online players and typed lines, then checks the captured
 * output and the files left in plugins/AE/banned. start swaps System.in and System.out for the
 * whole server run, so every message sent to a player or to the console lands in one string.
 * Player messages appear as "[NAME] " plus the text. Console commands the plug-in dispatches
 * appear as "console ran: " lines, which punished builds. setup.bannedUser and main.timerStop are
 * static, so freshDataFolder resets both before each test.
 */
package ae.obderia.online;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.stream.Stream;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Starts the plug-in in the stand-in server (working directory target/) and reads what it prints. */
class AeTest {
    /**
     * Resolved against the working directory, so it must match the plugins/NAME folder that
     * StandInServer.main gives the plug-in, with plugin.yml naming it AE.
     */
    static final Path AE = Paths.get("plugins", "AE");
    static final Path BANNED = AE.resolve("banned");
    /**
     * Formatted once at class load in the records' date format (two-digit day and month,
     * four-digit year, dot-separated), so a run that spans midnight compares against the earlier
     * day.
     */
    static final String TODAY = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
    /**
     * Other keys fall to the plug-in's defaults. Security is the last section, so appended lines
     * indented two spaces, such as checkevil, nest under it, and replace("false", "true") flips
     * startup, its only false.
     */
    static final String OWNER = "trust:\n  name: Owner\n  pw: pw\nsecurity:\n  startup: false\n";
    /**
     * Printed once per check run, so counting it gives the number of runs.
     */
    static final String SEARCH = "[§9Anti-Evil§f] Verdächtige Spieler werden gesucht...";

    @BeforeEach
    void freshDataFolder() throws Exception {
        if (Files.exists(AE)) {
            try (Stream<Path> files = Files.walk(AE)) {
                // Reverse path order puts each entry before its parent, for example
                // AE/banned/x.json before AE/banned, so each directory is empty by the time it is
                // deleted.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // Tests write records before calling start, so banned must already exist.
        Files.createDirectories(BANNED);
        setup.bannedUser = new String[0];
        main.timerStop = false; // as the class starts, in a new server
    }

    /** Writes config.yml, starts the server with these players online and types the input. */
    static String start(String config, InputStream input, String... players) throws Exception {
        Files.write(AE.resolve("config.yml"), config.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        InputStream in = System.in;
        PrintStream out = System.out;
        System.setIn(input);
        // Autoflush and UTF-8, matched by the decoding below, keep section signs and umlauts
        // intact.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // Returns only after the input ends and onDisable has run; the finally keeps later
            // tests from printing into this buffer even when main throws.
            StandInServer.main(players);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }

    static String start(String config, String lines, String... players) throws Exception {
        return start(config, typed(lines), players);
    }

    static InputStream typed(String lines) {
        return new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8));
    }

    /** The lines, then the end of input after that many milliseconds. */
    static InputStream typedThenWait(String lines, long millis) {
        return new SequenceInputStream(typed(lines), new InputStream() {
            @Override
            public int read() {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that sleep cleared.
                    Thread.currentThread().interrupt();
                }
                return -1;
            }
        });
    }

    static void record(String player, String reason, String date, String removed) throws Exception {
        // Values go in unescaped, so they must hold no quote or backslash. The key order reason,
        // date, removed matches the exact strings that read is compared against.
        write(player, "{\"reason\":\"" + reason + "\",\"date\":\"" + date + "\",\"removed\":\"" + removed + "\"}");
    }

    static void write(String player, String text) throws Exception {
        Files.write(BANNED.resolve(player + ".json"), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(String player) throws Exception {
        // Raw text for exact comparisons, where field order and spacing matter.
        return new String(Files.readAllBytes(BANNED.resolve(player + ".json")), StandardCharsets.UTF_8);
    }

    static JSONObject json(String player) throws Exception {
        try (FileReader in = new FileReader(BANNED.resolve(player + ".json").toFile())) {
            return (JSONObject) new JSONParser().parse(in);
        }
    }

    static void said(String out, String player, String message) {
        // The message must be followed by a newline, which println supplies; inner newlines of a
        // multi-line message are part of the text. The whole output becomes the failure message.
        assertTrue(out.contains("[" + player + "] [§9Anti-Evil§f] " + message + "\n"), out);
    }

    static int count(String out, String text) {
        // quote makes brackets and dots literal, and limit -1 keeps trailing empty pieces, so
        // pieces minus one counts the occurrences: "aXbX" split on "X" gives a, b and "", so 2.
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    static String punished(String player, String... groupCommands) {
        // Expected console lines in order: deop, the group commands as given, then ban with its
        // reason. punished("Bad") gives only the deop and ban lines, the case for rechtesystem
        // keins.
        StringBuilder lines = new StringBuilder("console ran: deop " + player + "\n");
        for (String command : groupCommands) {
            lines.append("console ran: ").append(command).append('\n');
        }
        return lines.append("console ran: ban ").append(player).append(" Willkommen in der AE-Datenbank\n").toString();
    }

    @Test
    void loadWritesConfigAndKnownAccounts() throws Exception {
        setup.bannedUser = new String[] {"Alt", "Old"};
        record("Old", "2", "01.01.2020", "true");
        // The config lacks pw and the conf keys, so the checks below show the saved file gained
        // the defaults. Empty input ends the run right after onEnable.
        start("trust:\n  name: Owner\n", "");

        String config = new String(Files.readAllBytes(AE.resolve("config.yml")), StandardCharsets.UTF_8);
        assertTrue(config.startsWith("# startup = Soll das Plugion direkt bei Serverstart aktiviert sein"), config);
        for (String line : new String[] {"  startup: true", "  checkevil: 600", "  name: Owner", "  pw: passwort", "  rechtesystem: pex", "  powerrechte: Owner"}) {
            assertTrue(config.contains("\n" + line + "\n"), config);
        }
        assertEquals("{\"reason\":\"1\",\"date\":\"" + TODAY + "\",\"removed\":\"false\"}", read("Alt"));
        assertEquals("{\"reason\":\"2\",\"date\":\"01.01.2020\",\"removed\":\"true\"}", read("Old"));
    }

    @Test
    void helpOnlyForTrustName() throws Exception {
        String out = start(OWNER, "Owner /ae\nBob /ae\nOwner /ae x\n", "Owner", "Bob");
        said(out, "Owner", "Hilfe 1 von 1:\n§6§l/ae§r§2 = Zeigt diese Hilfe.");
        said(out, "Bob", "Dazu hast du keine Rechte.");
        said(out, "Owner", "Nutze den Befehl so >> §6/ae");
    }

    @Test
    void addWritesNewRecordsAndReactivatesRemovedOnes() throws Exception {
        record("Dan", "3", "01.01.2020", "true");
        // New records get removed empty, reason 0 is stored as an empty reason, and Dan's removed
        // record is reactivated with removed false but keeps its old date.
        String out = start(OWNER, "Owner /ae-add Bob 2 pw\nOwner /ae-add Carl 0 pw\nOwner /ae-add Dan 1 pw\n", "Owner");
        assertEquals("{\"reason\":\"2\",\"date\":\"" + TODAY + "\",\"removed\":\"\"}", read("Bob"));
        assertEquals("{\"reason\":\"\",\"date\":\"" + TODAY + "\",\"removed\":\"\"}", read("Carl"));
        assertEquals("false", json("Dan").get("removed"));
        assertEquals("01.01.2020", json("Dan").get("date"));
        said(out, "Owner", "Der Spieler §6Bob§r wurde in die AE-Datenbank hinzugefügt.");
        said(out, "Owner", "Der Spieler §6Dan§r wurde in die AE-Datenbank hinzugefügt.");
    }

    @Test
    void addRefusesListedPlayersWrongPasswordAndArguments() throws Exception {
        record("Bob", "2", "01.01.2020", "false");
        // Eve is tried with a wrong password, then with none; neither attempt may write Eve.json.
        String out = start(OWNER, "Owner /ae-add Bob 2 pw\nOwner /ae-add Eve 2 falsch\nOwner /ae-add Eve 2\n", "Owner");
        said(out, "Owner", "Dieser Spieler ist schon in der AE-Datenbank.");
        said(out, "Owner", "Du hast ein falsches Passwort eingegeben.");
        said(out, "Owner", "Nutze den Befehl so >> §6/ae-add [SPIELER] [GRUND] [PW]");
        assertFalse(Files.exists(BANNED.resolve("Eve.json")));
    }

    @Test
    void removeDeletesNewRecordsAndMarksReactivatedOnes() throws Exception {
        record("Bob", "2", "01.01.2020", "");
        record("Carl", "2", "01.01.2020", "false");
        // A record with removed empty is deleted, one with false is marked true, and a player with
        // no record is reported as not listed.
        String out = start(OWNER, "Owner /ae-remove Bob pw\nOwner /ae-remove Carl pw\nOwner /ae-remove Eve pw\n", "Owner");
        assertFalse(Files.exists(BANNED.resolve("Bob.json")));
        assertEquals("true", json("Carl").get("removed"));
        said(out, "Owner", "Der Spieler §6Bob§r wurde aus der AE-Datenbank entfernt.");
        said(out, "Owner", "Der Spieler §6Carl§r wurde aus der AE-Datenbank entfernt.");
        said(out, "Owner", "Dieser Spieler ist nicht in der AE-Datenbank.");
    }

    @Test
    void removeOfRemovedRecordSaysNotListed() throws Exception {
        record("Dan", "2", "01.01.2020", "true");
        said(start(OWNER, "Owner /ae-remove Dan pw\n", "Owner"), "Owner", "Dieser Spieler ist nicht in der AE-Datenbank.");
    }

    @Test
    void listShowsReasonDateAndLegend() throws Exception {
        record("Bob", "2", "01.01.2020", "");
        record("Carl", "", "02.01.2020", "false");
        record("Dan", "2", "01.01.2020", "true");
        write("Broken", "kein JSON");
        // Dan's record is marked removed, so it counts as not listed; Broken holds text that isn't
        // JSON.
        String out = start(OWNER, "Owner /ae-list Bob pw\nOwner /ae-list Carl pw\nOwner /ae-list Dan pw\nOwner /ae-list Broken pw\n", "Owner");
        said(out, "Owner", "Infos zum Spieler \"§6Bob§r\":\nGrund: 2\nSeit dem 01.01.2020 in der Datenbank\n--------------------\n"
                + "1 = Account-Liste (Alt-Account)\n2 = Hacker\n3 = Sicherheitsbedingt");
        said(out, "Owner", "Infos zum Spieler \"§6Carl§r\":\nSeit dem 02.01.2020 in der Datenbank");
        said(out, "Owner", "Dieser Spieler ist nicht in der AE-Datenbank.");
        said(out, "Owner", "Ein Parsing-Fehler ist aufgetreten.");
    }

    @Test
    void searchPunishesOnlineListedPlayers() throws Exception {
        record("Bad1", "2", "01.01.2020", "");
        record("Bad2", "2", "01.01.2020", "false");
        record("Gone", "2", "01.01.2020", "true");
        record("Away", "2", "01.01.2020", "");
        // Gone is online but its record is marked removed, and Away is listed but offline, so
        // neither may be punished or named. The second search uses a wrong password.
        String out = start(OWNER, "Owner /ae-search pw\nOwner /ae-search falsch\n", "Owner", "Bad1", "Bad2", "Gone");
        for (String player : new String[] {"Bad1", "Bad2"}) {
            assertTrue(out.contains(punished(player, "pex user " + player + " group remove *", "pex user " + player + " group remove Owner")), out);
        }
        assertFalse(out.contains("Gone") || out.contains("Away"), out);
        // The order in which Bad1 and Bad2 are found isn't fixed, so only the name prefix is
        // checked.
        assertTrue(out.contains("[Owner] [§9Anti-Evil§f] 1 Spieler wurde gefunden. (Bad"), out);
        assertTrue(out.contains("[Owner] [§9Anti-Evil§f] 2 Spieler wurden gefunden. (Bad"), out);
        said(out, "Owner", "Suche beendet. Es wurden 2 Spieler gefunden & gebannt.");
        said(out, "Owner", "Du hast ein falsches Passwort eingegeben.");
    }

    @Test
    void searchFromConsoleRunsGroupCommandsOfTheConfiguredSystem() throws Exception {
        record("Bad", "2", "01.01.2020", "");
        // A line without " /" is typed at the console, whose messages carry no name prefix, hence
        // the leading newline in the check below.
        String out = start(OWNER + "conf:\n  rechtesystem: man\n", "ae-search pw\n", "Bad");
        assertTrue(out.contains(punished("Bad", "manudelp Bad *", "manudelsub Bad Owner")), out);
        assertTrue(out.contains("\n[§9Anti-Evil§f] Suche beendet. Es wurde 1 Spieler gefunden & gebannt.\n"), out);

        // freshDataFolder doesn't run between these two starts, so Bad's record is still there and
        // only config.yml is rewritten.
        out = start(OWNER + "conf:\n  rechtesystem: keins\n", "ae-search pw\n", "Bad");
        assertTrue(out.contains(punished("Bad")), out);
    }

    @Test
    void searchWithNoRecordsSaysSoOnce() throws Exception {
        String out = start(OWNER, "ae-search pw\n");
        assertEquals(1, count(out, "[§9Anti-Evil§f] Suche beendet. Es wurden 0 Spieler gefunden & gebannt.\n"), out);
    }

    @Test
    void checkRunsEveryIntervalFromStartup() throws Exception {
        // The server stays up 1500 ms, time for one run at startup and one a second later;
        // main.timerStop is expected true once the server has stopped.
        String out = start(OWNER.replace("false", "true") + "  checkevil: 1\n", typedThenWait("", 1500));
        assertTrue(out.contains("Prüfintervall wurde in der Config auf 1 Sekunden aktiviert."), out);
        assertEquals(2, count(out, SEARCH), out);
        assertTrue(main.timerStop);
    }

    @Test
    void onAndOffStartAndStopTheCheckOnce() throws Exception {
        // on, on again, off, off again, on: the second of each pair must report the state
        // unchanged.
        String out = start(OWNER + "  checkevil: 1\n", typedThenWait("Owner /ae-on pw\nOwner /ae-on pw\nOwner /ae-off pw\nOwner /ae-off pw\nOwner /ae-on pw\n", 1500), "Owner");
        assertEquals(2, count(out, "[Owner] [§9Anti-Evil§f] Plugin wurde aktiviert.\n"), out);
        assertEquals(1, count(out, "[Owner] [§9Anti-Evil§f] Das Plugin ist schon aktiviert.\n"), out);
        assertEquals(1, count(out, "[Owner] [§9Anti-Evil§f] Plugin wurde deaktiviert.\n"), out);
        assertEquals(1, count(out, "[Owner] [§9Anti-Evil§f] Das Plugin ist schon deaktiviert.\n"), out);
        // once after the first /ae-on, once after the second and once a second later
        assertEquals(3, count(out, SEARCH), out);
    }

    @Test
    void negativeIntervalIsReportedAsDisabled() throws Exception {
        // startup is on but the interval is negative, so no check may run.
        String out = start(OWNER.replace("false", "true") + "  checkevil: -5\n", "");
        assertTrue(out.contains("Prüfintervall wurde in der Config deaktiviert."), out);
        assertEquals(0, count(out, SEARCH), out);
    }
}
