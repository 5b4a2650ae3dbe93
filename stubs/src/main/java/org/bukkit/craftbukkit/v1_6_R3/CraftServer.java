// Stand-in for the Minecraft server (no Minecraft server here): loads the plug-ins of a folder and
// reads console commands from standard input, one a line, so that a tester acts as the players.
package org.bukkit.craftbukkit.v1_6_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {
    private static final String USAGE = "usage: player NAME X Y Z [PERMISSION ...] | fill X1 Y1 Z1 X2 Y2 Z2 ID"
            + " | break NAME X Y Z | place NAME X Y Z ID | tick N | block X Y Z | stop";

    public final World world = new World();
    public final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    // Reads plugin.yml through the loader, creates its main class and enables it with the data
    // folder <plugins>/<name>.
    public void load(ClassLoader loader, File plugins) throws Exception {
        Map<?, ?> description;
        try (InputStream in = loader.getResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(plugins, (String) description.get("name")));
        pluginManager.enablePlugin(plugin);
    }

    public void command(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
            case "player":
                Location feet = new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                        Double.parseDouble(a[4]));
                players.put(a[1], new CraftPlayer(this, a[1], feet, Arrays.asList(a).subList(5, a.length)));
                break;
            case "fill":
                int[] n = numbers(a, 1, 7);
                for (int x = Math.min(n[0], n[3]); x <= Math.max(n[0], n[3]); x++) {
                    for (int y = Math.min(n[1], n[4]); y <= Math.max(n[1], n[4]); y++) {
                        for (int z = Math.min(n[2], n[5]); z <= Math.max(n[2], n[5]); z++) {
                            world.setBlockTypeIdAt(x, y, z, n[6]);
                        }
                    }
                }
                break;
            case "break":
                n = numbers(a, 2, 3);
                Block block = world.getBlockAt(n[0], n[1], n[2]);
                if (!call(new BlockBreakEvent(block, player(a[1])))) {
                    // A break that stands only sets air, with no dropped item as in the game.
                    block.setTypeId(0);
                }
                break;
            case "place":
                n = numbers(a, 2, 4);
                block = world.getBlockAt(n[0], n[1], n[2]);
                int before = block.getTypeId();
                block.setTypeId(n[3]);
                if (call(new BlockPlaceEvent(block, player(a[1])))) {
                    block.setTypeId(before);
                }
                break;
            case "tick":
                for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                    scheduler.tick();
                }
                break;
            case "block":
                n = numbers(a, 1, 3);
                System.out.println(world.getBlockTypeIdAt(n[0], n[1], n[2]));
                break;
            case "stop":
                pluginManager.disablePlugins();
                break;
            default:
                System.out.println(USAGE);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println(USAGE);
        }
    }

    private static int[] numbers(String[] a, int from, int count) {
        int[] n = new int[count];
        for (int i = 0; i < count; i++) {
            n[i] = Integer.parseInt(a[from + i]);
        }
        return n;
    }

    private Player player(String name) {
        if (!players.containsKey(name)) {
            throw new IllegalArgumentException(name);
        }
        return players.get(name);
    }

    // Returns whether a listener cancelled the event.
    private boolean call(BlockEvent event) {
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            // Bukkit prints nothing for a cancelled event; this line is the stub's own, and tests
            // look for it.
            System.out.println(event.getClass().getSimpleName() + " cancelled");
        }
        return event.isCancelled();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        File plugins = new File(args.length > 0 ? args[0] : "plugins");
        File[] jars = plugins.listFiles((dir, name) -> name.endsWith(".jar"));
        CraftServer server = new CraftServer();
        for (File jar : jars != null ? jars : new File[0]) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, CraftServer.class.getClassLoader()), plugins);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.command(line);
        }
        server.command("stop");
    }
}
