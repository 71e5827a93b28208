/*
 * Boots the task-tracker plug-in from target/classes in a StandInServer over a fresh temporary
 * folder, joins op player Alex and non-op Sam, then types command lines as the console or a player
 * and checks the printed text and plugins/TaskTracker/tasks.yml. Standard output is swapped for a
 * buffer before the server starts, and out() drains it, so each check sees only what one command
 * or tick produced. restart runs onDisable and loads a new plug-in instance over the same folder,
 * and ticks are driven by hand for the delayed reminder.
 */
package com.ZenbeVan.tasktracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ZenbeVan.tasktracker.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.StandInServer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in in the stand-in server, the way the server loads and calls it. */
class TaskTrackerTest {
    /**
     * A new folder per test serves as the server folder, so no test sees another's files.
     */
    @TempDir
    Path dir;
    private Path data;
    private StandInServer server;
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Tests show Alex, an op, may add and complete tasks while Sam is refused both and may view
     * them.
     */
    private final Player alex = new Player("Alex", true);
    private final Player sam = new Player("Sam", false);

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        data = dir.resolve("plugins/TaskTracker");
        // Joins come after the start because join only notifies listeners already registered with
        // the server.
        restart();
        server.join(alex);
        server.join(sam);
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(stdout);
    }

    private void restart() throws Exception {
        // Disabling before reloading lets the new instance read what the old one left; the
        // constructor also repoints StandInServer.current for Bukkit's static calls.
        if (server != null) server.stop();
        server = new StandInServer(dir.toFile(), new File("target/classes"));
    }

    /** What was printed since the last call, colours stripped. */
    private String out() {
        // Decoded as UTF-8, as it was written, so • and ✔ survive; the reset makes the next call
        // start empty.
        String text = ChatColor.stripColor(printed.toString(StandardCharsets.UTF_8));
        printed.reset();
        return text;
    }

    private String run(CommandSender sender, String line) {
        out();
        server.dispatch(sender, line);
        return out();
    }

    private String tasksFile() throws Exception {
        return Files.readString(data.resolve("tasks.yml"));
    }

    /**
     * Each tick runs the scheduled tasks now due, so a task set 900 ticks ahead runs on the 900th
     * call.
     */
    private void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    /**
     * Refuses just the named node and otherwise follows the plugin.yml defaults like any non-op.
     */
    private static Player denying(String name, String permission) {
        return new Player(name, false) {
            @Override
            public boolean hasPermission(String asked) {
                return !asked.equals(permission) && super.hasPermission(asked);
            }
        };
    }

    @Test
    void enableWritesFilesAndWiresCommandsDisableKeepsTasks() throws Exception {
        assertTrue(Files.exists(data.resolve("config.yml")) && Files.exists(data.resolve("tasks.yml")));
        assertTrue(Files.exists(dir.resolve("plugins/bStats/config.yml")));
        assertTrue(run(server, "tasks").contains("There are no outstanding tasks."));
        assertTrue(run(server, "addtask fix the bridge").contains("[Tasks] Added new task: Fix the bridge"));
        server.stop();
        assertTrue(tasksFile().contains("text: Fix the bridge"));
    }

    @Test
    void addTaskStoresAndBroadcasts() throws Exception {
        String seen = run(alex, "addtask build a farm");
        assertTrue(tasksFile().contains("author: " + alex.getUniqueId()) && tasksFile().contains("text: Build a farm"));
        assertTrue(seen.contains("[Sam] [Tasks] Alex added a task: Build a farm\n[Tasks] Alex added a task: Build a farm\n"));
        assertTrue(seen.contains("[Alex] [Tasks] You added the task: Build a farm"));
        assertFalse(seen.contains("[Alex] [Tasks] Alex added"));
    }

    @Test
    void listShowsAuthorAgeAndTickForDeleters() {
        run(server, "addtask fix the bridge");
        run(alex, "addtask build a farm");
        String seen = run(sam, "tasks");
        assertTrue(seen.startsWith("[Sam] [Tasks] Outstanding Server Tasks (2)\n"));
        assertTrue(seen.matches("(?s).*• Fix the bridge\n.*hover: Added by: Console\n\\[Sam] Created: \\d+s ago\n.*• Build a farm\n.*Added by: Alex.*"));
        assertFalse(seen.contains("click:"));
        // Only senders allowed to complete see the ✔ and a click for /tasks complete <id>; the
        // console gets plain text with no hover.
        assertTrue(run(alex, "tasks").contains("• Build a farm ✔\n[Alex]   hover: Added by: Alex"));
        assertTrue(run(alex, "tasks").contains("[Alex]   click: /tasks complete 2"));
        assertFalse(run(server, "tasks").contains("hover:"));
    }

    @Test
    void completeRemovesBroadcastsAndListsTheRest() throws Exception {
        run(server, "addtask fix the bridge");
        run(server, "addtask build a farm");
        String seen = run(alex, "tasks complete 1");
        assertTrue(seen.contains("[Alex] [Tasks] You completed the task: Fix the bridge"));
        assertTrue(seen.matches("(?s).*\\[Sam] \\[Tasks] Alex completed the task: Fix the bridge \\(added \\d+s ago\\).*"));
        assertTrue(seen.contains("[Alex] [Tasks] Outstanding Server Tasks (1)"));
        assertFalse(tasksFile().contains("Fix the bridge"));
    }

    @Test
    void joinReminderComesAfter900Ticks() throws Exception {
        run(server, "addtask fix the bridge");
        server.join(new Player("Kim", false));
        // Nothing after 899 ticks and the reminder on the 900th pin the delay at exactly 900
        // ticks.
        ticks(899);
        assertEquals("", out());
        ticks(1);
        assertEquals("[Kim] [Tasks] There is 1 outstanding task.\n[Kim] Type /tasks to see them.\n", out());
    }

    @Test
    void tasksAndIdsSurviveARestart() throws Exception {
        run(server, "addtask fix the bridge");
        run(server, "addtask build a farm");
        run(alex, "tasks complete 2");
        restart();
        assertTrue(run(server, "tasks").contains("Outstanding Server Tasks (1)\n------------------------------------\n• Fix the bridge"));
        run(server, "addtask paint the walls");
        // Id 2 was completed before the restart, yet the next task gets 3, so ids are not reused.
        assertTrue(tasksFile().contains("id: 3"));
    }

    @Test
    void addTaskRefusals() throws Exception {
        assertTrue(run(sam, "addtask x").contains("You don't have permission to add tasks."));
        assertTrue(run(alex, "addtask").contains("Usage: /addtask <task text>"));
        // Split with limit -1, two spaces give the arguments "" and "", so the usage check passes
        // and the blank text is refused.
        assertTrue(run(alex, "addtask  ").contains("Task cannot be empty."));
        assertFalse(tasksFile().contains("text:"));
    }

    @Test
    void completeRefusalsAndQuietCases() {
        run(server, "addtask fix the bridge");
        // The console passes every permission check, so this refusal is for not being a player.
        assertTrue(run(server, "tasks complete 1").contains("Only players can complete tasks."));
        assertTrue(run(sam, "tasks complete 1").contains("You don't have permission to complete tasks."));
        assertTrue(run(alex, "tasks complete").contains("Usage: /tasks complete <id>"));
        assertTrue(run(alex, "tasks complete abc").matches("(?s).*Invalid id\\..*Outstanding Server Tasks \\(1\\).*"));
        String unknown = run(alex, "tasks complete 9");
        assertTrue(unknown.contains("Outstanding Server Tasks (1)") && !unknown.contains("completed the task"));
        assertTrue(run(alex, "tasks complete 1").contains("You completed the task"));
        assertFalse(run(alex, "tasks complete 1").contains("completed the task"));
    }

    @Test
    void listRefusalsEmptyListAndMissingMessage() throws Exception {
        Player blind = denying("Lee", "tasktracker.view");
        server.join(blind);
        assertTrue(run(blind, "tasks").contains("You don't have permission to view tasks."));
        assertTrue(run(sam, "tasks").contains("There are no outstanding tasks."));
        Files.writeString(data.resolve("config.yml"), "prefix: '&a[Tasks]&r '\n");
        restart();
        assertEquals("[none]\n", run(server, "tasks"));
    }

    @Test
    void reminderCountsAndSkips() throws Exception {
        run(server, "addtask fix the bridge");
        run(server, "addtask build a farm");
        server.join(new Player("Kim", false));
        ticks(900);
        assertTrue(out().contains("[Kim] [Tasks] There are 2 outstanding tasks."));
        server.join(new Player("Lee", false));
        server.quit("Lee");
        // Lee quit before the reminder and Max lacks tasktracker.notify, so 900 ticks later nobody
        // is reminded.
        server.join(denying("Max", "tasktracker.notify"));
        ticks(900);
        assertEquals("", out());
        server.join(new Player("Kim", false));
        run(alex, "tasks complete 1");
        run(alex, "tasks complete 2");
        ticks(900);
        // With both tasks completed, a fresh join is followed by no reminder.
        server.join(new Player("Kim", false));
        ticks(900);
        assertEquals("", out());
    }

    @Test
    void formatsAgeInItsLargestUnits() {
        assertEquals("42s", TimeUtil.formatAgo(42_000));
        assertEquals("5m", TimeUtil.formatAgo(300_000));
        // 5,400,000 ms is 90 minutes: hours is 1 and days 0, so 1h and 90 % 60 = 30m.
        assertEquals("1h 30m", TimeUtil.formatAgo(5_400_000));
        // 183,600,000 ms is 51 hours, so 2d and 51 % 24 = 3h.
        assertEquals("2d 3h", TimeUtil.formatAgo(183_600_000));
    }
}
