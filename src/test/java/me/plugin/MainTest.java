/*
 * Drives the plug-in end to end through the stub server's console: each test feeds scripted lines
 * and compares the captured text, and often the saved players.yml, with exact expected output.
 * Each run builds a new server on the test's temporary folder, so marks saved by one run are what
 * the next run loads. In scripts, "hit X Y" has X attack Y and "die X Y" kills X with Y as the
 * killer.
 */
package me.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    @TempDir Path dir;

    /**
     * Runs of non-ASCII characters followed by a space are stripped from the captured UTF-8
     * output, so such symbols drop out of the compared text; console calls onDisable once the
     * input ends.
     */
    String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Server(dir.toFile(), new PrintStream(out, true, "UTF-8")).console(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString("UTF-8").replaceAll("[^\\x00-\\x7f]+ ", "");
    }

    /**
     * The stub names the data folder after plugin.yml's name entry, and SnakeYAML dumps the map in
     * flow style, hence one-line values such as {A: -2}.
     */
    String saved() throws Exception { return Files.readString(dir.resolve("BloodMarks/players.yml")); }

    @Test void enableCreatesDataFileAndMarksShowsOwnMarks() throws Exception {
        assertEquals("[A] Marks: 0\n[A] Set A to -2\n[A] Marks: -2\n", run("join A op", "A /marks", "A /setmarks A -2", "A /marks"));
        assertEquals("{A: -2}\n", saved());
    }

    /**
     * A non-op's /setmarks prints nothing, a single argument prints the usage line, and C is saved
     * though it never joined.
     */
    @Test void setMarksClampsAndNeedsOpAndTwoArguments() throws Exception {
        assertEquals("[A] Set B to 7\n[A] Set C to -7\n[A] /setmarks <player> <marks>\n",
                run("join A op", "join B", "A /setmarks B 12", "A /setmarks C -20", "A /setmarks B", "B /setmarks B 3"));
        assertEquals("{B: 7, C: -7}\n", saved());
    }

    @Test void getMarkSpillsWhatDoesNotFit() throws Exception {
        String out = run("join A op", "join B", "A /getmark 40", "B /getmark", "drops", "show A");
        assertTrue(out.startsWith("[A] Inventory full! Items dropped at your feet.\nBlood Mark x4 "), out);
        // Marks stack to one, so 36 of the 40 fill the 36 slots and 4 drop as one stack; splitting
        // gives one more piece than there are matches, hence the minus one.
        assertEquals(36, out.split("Blood Mark x1").length - 1);
    }

    @Test void withdrawTurnsMarksIntoItems() throws Exception {
        String out = run("join A op", "A /setmarks A 3", "A /withdraw 0", "A /withdraw 4", "A /withdraw 2", "show A");
        assertTrue(out.endsWith("Not enough marks.\n[A] Withdrawal failed! Not enough marks.\n[A] Withdrew 2 marks.\nA effects {} inventory [Blood Mark x1, Blood Mark x1]\n"), out);
        assertEquals("{A: 1}\n", saved());
    }

    /**
     * The second use is refused at level 7 and keeps the mark; after the mark is dropped, use
     * reaches the plain dye and prints nothing.
     */
    @Test void usingAMarkLevelsUpToSevenAndPlainDyeDoesNothing() throws Exception {
        String out = run("join A op", "A /setmarks A 6", "A /getmark 2", "give A RED_DYE", "use A", "use A", "show A", "drop A", "use A", "show A");
        assertTrue(out.endsWith("[A] LEVEL UP! Level: 7\n[A] Max blood reached!\nA effects {} inventory [Blood Mark x1, RED_DYE x1]\nA effects {} inventory [RED_DYE x1]\n"), out);
    }

    @Test void effectsStackByLevelAndEndAfterADrop() throws Exception {
        String out = run("join A op", "A /setmarks A 6", "A /setmarks B 7", "A /setmarks C -7", "join B", "join C", "tick 1", "show A", "show B", "show C", "A /setmarks A 4", "tick 100", "show A");
        assertTrue(out.contains("A effects {HASTE=1, SPEED=2, STRENGTH=2, RESISTANCE=1}"), out);
        assertTrue(out.contains("B effects {HASTE=2, SPEED=1, STRENGTH=3, RESISTANCE=1, GLOWING=1}"), out);
        assertTrue(out.contains("C effects {HUNGER=1, SLOWNESS=2, MINING_FATIGUE=1}"), out);
        assertTrue(out.endsWith("A effects {HASTE=1, SPEED=1, STRENGTH=2} inventory []\n"), out);
    }

    @Test void leaksEvery54000TicksAtSixAnd36000AtSeven() throws Exception {
        String leak = "[A] [BOUNTY LEAK] A (Level 6) is at: 100 -201\n";
        // Only A is online, so each broadcast prints once under A's name; the spawn (100.5,
        // -200.5) floors to 100 and -201, which hold no 6, so replace changes just the level.
        assertEquals("[A] Set A to 6\n" + leak + "[A] Set A to 7\n[A] Marks: 7\n" + leak.replace('6', '7') + "[A] Set A to 6\n" + leak,
                run("join A op", "A /setmarks A 6", "tick 36001", "A /setmarks A 7", "tick 18000", "A /marks", "tick 18000", "A /setmarks A 6", "tick 36000"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Server server = new Server(dir.toFile(), new PrintStream(out));
        // The timer map is package-private, so reflection reaches it; a next-run tick of 1 makes
        // every timer fire on the first tick, with A read back at level 6.
        var timers = Server.class.getDeclaredField("timers");
        timers.setAccessible(true);
        ((Map<?, long[]>) timers.get(server)).values().forEach(next -> next[0] = 1);
        server.console(new BufferedReader(new StringReader("join A\ntick 54002")));
        assertEquals(2, out.toString().split("Level 6").length - 1);
    }

    @Test void pvpDeathCostsAMarkAndDropsItButNotBelowSeven() throws Exception {
        assertEquals("[A] Set B to 1\n[A] Set A to -7\n[B] PvP Death: 10m Grace active!\n[B] Grace ended - you attacked!\nBlood Mark x1 glowing=true invulnerable=true\n",
                run("join A op", "join B", "A /setmarks B 1", "A /setmarks A -7", "die B A", "hit B A", "die A", "drops"));
        assertEquals("{B: 0, A: -7}\n", saved());
    }

    @Test void environmentalDeathCostsAMarkOnlyAboveZero() throws Exception {
        assertEquals("[A] Set A to 1\n[A] Environmental Death: Mark lost.\n", run("join A op", "A /setmarks A 1", "die A", "die A"));
        assertEquals("{A: 0}\n", saved());
    }

    @Test void graceBlocksHitsUntilTheGracedPlayerAttacks() throws Exception {
        String out = run("join A op", "join B", "die B A", "hit A B", "hit B A", "hit A B");
        // Remaining grace reads 9m 59s or 10m 0s depending on elapsed time, so both match; the
        // final hit prints nothing since grace has ended.
        assertTrue(out.matches("(?s).*\\[A] Player is in grace: (9m 59|10m 0)s\nhit cancelled\n\\[B] Grace ended - you attacked!\n"), out);
    }

    /**
     * Quitting clears B's attacker, so the next death is environmental (2 to 1); the PvP death
     * then takes B to 0, and the last death at zero prints nothing.
     */
    @Test void lastAttackerIsForgottenOnQuitAndDeath() throws Exception {
        assertEquals("[A] Set B to 2\n[B] Environmental Death: Mark lost.\n[B] PvP Death: 10m Grace active!\n",
                run("join A op", "join B", "A /setmarks B 2", "hit A B", "quit B", "join B", "die B", "hit A B", "die B", "die B"));
    }

    @Test void craftedMarkCountsAsARealMark() throws Exception {
        assertEquals("DBD/BNB/DBD {D=DIAMOND_BLOCK, B=NETHERITE_INGOT, N=NETHERITE_BLOCK}\n[A] LEVEL UP! Level: 1\n", run("join A", "craft A", "use A"));
    }

    @Test void droppedMarksGlowAndSurviveLava() throws Exception {
        String mark = "Blood Mark x1 glowing=true invulnerable=true\n";
        assertEquals(mark + "RED_DYE x1 glowing=false invulnerable=false\n" + mark, run("join A op", "A /getmark", "give A RED_DYE", "drop A", "drop A", "drops", "burn", "drops"));
    }

    @Test void marksAreReadBackOnTheNextStart() throws Exception {
        run("join A op", "A /setmarks A 5");
        assertEquals("[A] Marks: 5\n", run("join A", "A /marks"));
    }

    @Test void createMarkItemIsATaggedBloodMark() throws Exception {
        Main main = (Main) new Server(dir.toFile(), System.out).plugin;
        ItemStack item = main.createMarkItem();
        assertEquals(Material.RED_DYE, item.getType());
        assertEquals("Blood Mark x1", item.toString());
        // A product of two non-negative counts is 1 only when both are 1, so this checks one lore
        // line and a stack size of one.
        assertEquals(1, item.getItemMeta().lore.size() * item.getMaxStackSize());
        assertTrue(item.getItemMeta().getPersistentDataContainer().has(new NamespacedKey(main, "is_blood_mark"), PersistentDataType.BYTE));
    }
}
