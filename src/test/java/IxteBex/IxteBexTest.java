/*
 * Drives the plug-in end to end through the stub server: each test swaps System.out for a buffer,
 * hooks the root logger, may write config.yml into a fresh temporary plugins folder, and loads the
 * plug-in from the test class path. Console lines go through run, which returns only what those
 * lines printed. Tests then check that text, the logged lines, block ids read back from the stub
 * world and the written config. In that world a block below Y 64 reads 1 and any other reads 0
 * until a command sets it, so fill with 0 carves shafts into the ground and fill with 3 stacks
 * pillars on it.
 */
package IxteBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.craftbukkit.v1_6_R3.CraftServer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

// Each test starts the plug-in as the stand-in server does, from plugin.yml, and acts through its
// console commands.
public class IxteBexTest
{
    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream console = System.out;
    private final List<String> logged = new ArrayList<String>();
    private final Handler handler = new Handler() {
        public void publish(LogRecord r) {
            // Stores the level and the raw message, as "INFO IxteBex enabled!";
            // LogRecord.getMessage gives the text before any parameters are filled in.
            logged.add(r.getLevel() + " " + r.getMessage());
        }
        public void flush() {
        }
        public void close() {
        }
    };
    private CraftServer server;

    @Before
    public void capture() throws Exception {
        // UTF-8 with autoflush, because messages hold Cyrillic text and § colour codes and run
        // decodes the buffer as UTF-8.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        Logger.getLogger("").addHandler(handler);
    }

    @After
    public void release() {
        System.setOut(console);
        Logger.getLogger("").removeHandler(handler);
    }

    private File configFile() {
        // The stub server names the data folder after the name in plugin.yml, so this path holds
        // only while that name is IxteBex.
        return new File(plugins.getRoot(), "IxteBex/config.yml");
    }

    private String readConfig() throws Exception {
        return new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8);
    }

    // Starts with config.yml holding the given YAML, or with none when it is null.
    private void start(String config) throws Exception {
        if (config != null) {
            configFile().getParentFile().mkdirs();
            Files.write(configFile().toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        server = new CraftServer();
        // The test class loader sees plugin.yml and the plug-in's classes; load also enables the
        // plug-in, so any config must be written before this call.
        server.load(getClass().getClassLoader(), plugins.getRoot());
    }

    // Runs console lines and returns what they printed.
    private String run(String... lines) throws Exception {
        printed.reset();
        for (String line : lines) {
            server.command(line);
        }
        return printed.toString("UTF-8");
    }

    private int block(int x, int y, int z) {
        return server.world.getBlockTypeIdAt(x, y, z);
    }

    // Registers another plug-in's listener that cancels every break and place, as a protected
    // region does.
    private void protect() {
        // Its handler takes BlockEvent with default priority, so the stub manager hands it every
        // break and place; the owning plug-in is never enabled.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void cancel(BlockEvent e) {
                e.setCancelled(true);
            }
        }, new JavaPlugin() {
        });
    }

    @Test
    public void enableWritesDefaultsKeepsValuesAndDisableLogs() throws Exception {
        start(null);
        Map<String, Map<String, Object>> config = new Yaml().load(readConfig());
        assertEquals(3, config.size());
        assertEquals(12, config.get("hole").size());
        assertEquals(12, config.get("post").size());
        assertEquals(10, config.get("hole").get("depth"));
        assertEquals("7;23;25;54;61;62;63;64;68;71;84;96;107;116;117;118;122", config.get("post").get("block"));
        assertEquals("Копать вниз запрещено!", config.get("hole").get("chat-message"));
        assertTrue(logged.contains("INFO IxteBex enabled!"));
        run("stop");
        assertTrue(logged.contains("INFO IxteBex disabled!"));

        // A fresh server starts on a file that sets only hole.depth, and the file must still hold
        // that depth afterwards.
        start("hole:\n  depth: 5\n");
        assertTrue(readConfig().contains("depth: 5\n"));
    }

    @Test
    public void disabledPluginLeavesShaftsAndPillarsAlone() throws Exception {
        start("enable: false\n");
        assertEquals(1, logged.stream().filter(l -> l.equals("INFO IxteBex disabled!")).count());
        // The same shaft and pillar as in the tests below: air from 45 to 54 under steve with the
        // stone at 44 broken, and a ten-block pillar of 3 topped by a place at 74; no line may
        // name steve, and both acts must stand.
        assertFalse(run("player steve 0 45 0", "fill 0 45 0 0 54 0 0", "break steve 0 44 0",
                "fill 5 64 0 5 73 0 3", "place steve 5 74 0 3", "tick 5").contains("steve"));
        assertEquals(0, block(0, 44, 0));
        assertEquals(3, block(5, 74, 0));
    }

    @Test
    public void shaftIsFilledAndDiggerLiftedThenPoked() throws Exception {
        start(null);
        String out = run("player steve 0 45 0", "fill 0 45 0 0 54 0 0", "break steve 0 44 0");
        assertTrue(out.contains("BlockBreakEvent cancelled"));
        // Ten air blocks from 45 to 54 plus the broken stone at 44 make the shaft, and the digger
        // must land at Y 55.3, just above its top at 54.
        assertTrue(out.contains("steve is teleported to 0.0 55.3 0.0\n"));
        assertTrue(out.contains("steve receives: §cКопать вниз запрещено!\n"));
        // The break was cancelled, so the stone at 44 still reads 1, and the ten air blocks above
        // must now hold 3.
        assertEquals(1, block(0, 44, 0));
        for (int y = 45; y <= 54; y++) {
            assertEquals(3, block(0, y, 0));
        }
        // Nothing may happen on the first tick after the break; on the second the digger gets an
        // upward push of 9 and a power 0 explosion where he landed, with horizontal parts of -1, 0
        // or 1.
        assertEquals("", run("tick 1"));
        assertTrue(run("tick 1").matches(
                "steve gets velocity -?[01].0 9.0 -?[01].0\nexplosion at 0.0 55.3 0.0 power 0.0\n"));

        protect();
        out = run("player alex 10 45 0", "fill 10 45 0 10 54 0 0", "break alex 10 44 0", "tick 2");
        assertFalse(out, out.contains("alex"));
        assertEquals(0, block(10, 45, 0));
    }

    @Test
    public void shaftRuleSparesExemptPlayersHighBreaksAndWidePits() throws Exception {
        start(null);
        // Three digs that must all go through: bob holds ixtebex.dig.deny; steve breaks at 55
        // under a ten-deep air column walled by 1, higher up than the cancelled case; alex breaks
        // below a 3 by 3 pit rather than a one-block shaft.
        String out = run("player bob 0 45 0 ixtebex.dig.deny", "fill 0 45 0 0 54 0 0", "break bob 0 44 0",
                "fill 9 55 -1 11 66 1 1", "fill 10 56 0 10 65 0 0", "player steve 10 56 0", "break steve 10 55 0",
                "fill 19 45 -1 21 54 1 0", "player alex 20 45 0", "break alex 20 44 0");
        assertFalse(out, out.contains("cancelled"));
        assertEquals(0, block(0, 44, 0));
        assertEquals(0, block(10, 55, 0));
        assertEquals(0, block(20, 44, 0));
    }

    @Test
    public void pillarIsClearedExceptListedBlocks() throws Exception {
        // A pillar of 3 from 64 to 73 with a 54 at 66, and 54 is in the default post block list;
        // the place at 74 makes it eleven blocks tall.
        start(null);
        String out = run("player alex 0 64 5", "fill 0 64 0 0 73 0 3", "fill 0 66 0 0 66 0 54", "place alex 0 74 0 3");
        assertTrue(out.contains("BlockPlaceEvent cancelled"));
        assertTrue(out.contains("alex receives: §cСтроить столбы запрещено!\n"));
        for (int y = 64; y <= 74; y++) {
            assertEquals(y == 66 ? 54 : 0, block(0, y, 0));
        }

        protect();
        out = run("fill 10 64 0 10 73 0 3", "place alex 10 74 0 3");
        assertFalse(out, out.contains("alex"));
        assertEquals(3, block(10, 64, 0));
    }

    @Test
    public void pillarRuleSparesExemptPlayersAndLowPlaces() throws Exception {
        start(null);
        // The second pillar stands in a pit, so that only its top's height keeps it from counting.
        String out = run("player bob 0 64 5 ixtebex.build.deny", "fill 0 64 0 0 73 0 3", "place bob 0 74 0 3",
                "player alex 10 64 5", "fill 9 54 -1 11 63 1 0", "fill 10 54 0 10 72 0 3", "place alex 10 73 0 3");
        // bob holds ixtebex.build.deny, and alex's pillar rises from 54 to 72, so its placed top
        // at 73 is one lower than the first pillar's at 74.
        assertFalse(out, out.contains("cancelled"));
        assertEquals(3, block(0, 74, 0));
        assertEquals(3, block(10, 73, 0));
    }

    @Test
    public void punishmentsReachCulpritAndAnnoyMeHolders() throws Exception {
        String punish = "  annoy: true\n  kill: true\n  kick: true\n  ban: true\n";
        start("hole:\n" + punish + "post:\n" + punish);
        String out = run("player alex 20 70 20 ixtebex.annoyme", "player bob 30 70 30", "player steve 0 45 0",
                "fill 0 45 0 0 54 0 0", "break steve 0 44 0");
        assertTrue(out.contains("alex receives: §cИгрок с ником §lsteve§r§c занимается копанием ям!\n"));
        assertTrue(out.contains("steve dies\n"));
        assertTrue(out.contains("steve is kicked: Копать вниз запрещено!\n"));
        assertTrue(out.contains("steve is banned\n"));
        assertFalse(server.players.containsKey("steve"));

        out = run("player eve 0 64 5", "fill 0 64 0 0 73 0 3", "place eve 0 74 0 3");
        assertTrue(out.contains("alex receives: §cИгрок с ником §leve§r§c занимается строительством столбов!\n"));
        assertTrue(out.contains("eve dies\n"));
        assertTrue(out.contains("eve is kicked: Строить столбы запрещено!\n"));
        assertTrue(out.contains("eve is banned\n"));
        assertFalse(out, out.contains("bob"));
    }

    @Test
    public void soundAlertsThreeTimesOneBlockShortOfTheLimit() throws Exception {
        start(null);
        // Air from 46 to 54 is nine blocks, one fewer than in the shaft test, so this break must
        // not be cancelled.
        assertFalse(run("player steve 0 46 0", "fill 0 46 0 0 54 0 0", "break steve 0 45 0").contains("cancelled"));
        // The stub connection prints packet coordinates divided by 8.
        String sound = "steve hears \"mob.ghast.affectionate scream\" at 0.0 46.0 0.0 volume 1.0 pitch 83\n";
        // The sound must come on the first, fifth and tenth ticks after the break, and on no tick
        // between.
        assertEquals(sound, run("tick 1"));
        assertEquals("", run("tick 3"));
        assertEquals(sound, run("tick 1"));
        assertEquals("", run("tick 4"));
        assertEquals(sound, run("tick 1"));
        for (String line : logged) {
            assertFalse(line, line.startsWith("SEVERE"));
        }
    }
}
