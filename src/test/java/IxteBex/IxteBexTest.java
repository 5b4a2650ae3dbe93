package IxteBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.craftbukkit.v1_6_R3.CraftServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        Logger.getLogger("").addHandler(handler);
    }

    @After
    public void release() {
        System.setOut(console);
        Logger.getLogger("").removeHandler(handler);
    }

    private void start() throws Exception {
        server = new CraftServer();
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

    @Test
    public void soundAlertsThreeTimesOneBlockShortOfTheLimit() throws Exception {
        start();
        assertFalse(run("player steve 0 46 0", "fill 0 46 0 0 54 0 0", "break steve 0 45 0").contains("cancelled"));
        String sound = "steve hears \"mob.ghast.affectionate scream\" at 0.0 46.0 0.0 volume 1.0 pitch 83\n";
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
