/*
 * Sets up a Bukkit plugin that registers two event listeners, each switched on by its own config
 * section, and offers helpers those listeners can call on a player. On enable it fills in missing
 * config defaults, stops early if the plugin is switched off, and then uses reflection to find the
 * version-specific server classes. Those classes let playG build a named-sound packet and write it
 * straight to one player's connection. warn plays that sound three times, the launch runnables
 * fling a player upward with a zero-power explosion, and annoyer broadcasts text to permission
 * holders.
 */
package IxteBex;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class main extends JavaPlugin
{
    /**
     * These four reflection handles are filled once in onEnable and shared by every later packet
     * call; they stay null if the plugin disables itself early or if lookup fails.
     */
    private Class<?> Packet62NamedSoundEffect;
    private Method player_minecraft;
    private Class<?> Packet;
    private String PackageName;
    
    public static class highLaunch implements Runnable {
        private Player p;
        
        public highLaunch(Player player) {
            this.p=player;
        }
        
        @Override
        public void run() {            
            // nextInt() can be negative, so nextInt()%2 gives -1, 0 or 1, which is a small random
            // sideways push beside the huge vertical one.
            p.setVelocity(new Vector(new Random().nextInt()%2, 150, new Random().nextInt()%2));
            p.getWorld().createExplosion(p.getLocation(), 0.0f);
        }
    }
    
    /**
     * Same launch as highLaunch but with a much smaller upward push of 9.
     */
    public static class launch implements Runnable {
        private Player p;
        /**
         * One static Random is shared by every launch instance instead of being built on each run.
         */
        private static Random r = new Random();
        
        public launch(Player player) {
            this.p = player;
        }
        
        @Override
        public void run() {            
            // nextInt(3)-1 gives -1, 0 or 1 with equal odds.
            p.setVelocity(new Vector(r.nextInt(3)-1, 9, r.nextInt(3)-1));
            p.getWorld().createExplosion(p.getLocation(), 0.0f);
        }
    }  
    
    /**
     * This is a non-static inner class because run calls playG on the enclosing plugin instance.
     */
    public class warning implements Runnable {
        private Player p;
        public warning(Player player) {
            this.p = player;
        }
        public void run() {
            playG(p);
        }
    }
    
    public void warn(Player p) {
        for(int i=0;i<3;i++) {
            // The delays are 0, 5 and 10 ticks, so the sound plays three times a quarter-second
            // apart.
            getServer().getScheduler().runTaskLater(this, new warning(p), i*5);
        }
    }
    
    public void playG(Player p){
        // Volume is 1 and pitch is 83, and the sound is placed at the player's own position.
        Object packet = constructPacket62(p.getLocation(), 1, (byte) 83);
        sendPacket(p, packet);
	}
    
    // Sends a raw server packet to the player's connection via reflection
    private void sendPacket(Player p, Object packet) {
	    try {
            // getHandle is invoked on the Bukkit player to get the server-side player. Its
            // declared return type supplies the public playerConnection field. If onEnable never
            // resolved player_minecraft, this throws, and the exception is only logged.
            Object playerConnection = player_minecraft.getReturnType().getField("playerConnection").get(player_minecraft.invoke(p));
            // The method is looked up on the connection's runtime class with the resolved Packet
            // type as its parameter.
            Method sendPacket = playerConnection.getClass().getDeclaredMethod("sendPacket", Packet);
            sendPacket.setAccessible(true);
            sendPacket.invoke(playerConnection, packet);
	    } catch (Exception ex) {
            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
	    }
	}
    
    private Object constructPacket62(Location l, float volume, byte pitch) {
	    try {
            Object packet = Packet62NamedSoundEffect.getConstructor().newInstance();
            fieldSet(packet, "a", "mob.ghast.affectionate scream");
            // Coordinates are stored in eighths of a block, so x = 10.3 gives floor(82.4) = 82,
            // and x = -0.1 gives -1.
            fieldSet(packet, "b", (int) Math.floor(l.getX() * 8.0D));
            fieldSet(packet, "c", (int) Math.floor(l.getY() * 8.0D));
            fieldSet(packet, "d", (int) Math.floor(l.getZ() * 8.0D));
            fieldSet(packet, "e", volume);
            // A byte ranges from -128 to 127, so after this clamp the stored pitch is always
            // between 0 and 127.
            if (pitch < 0) pitch = 0;
            fieldSet(packet, "f", (int) pitch);
            return packet;
	    } catch (Exception ex) {
            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
	    }
	    // This is reached only when construction or a step before the return throws, and the
	    // caller then receives null.
	    return null;
	}

    /**
     * Errors are logged and swallowed, so a missing field leaves the packet with that field unset
     * and the caller carries on.
     */
    private static void fieldSet(Object o,String name,Object value) {
	    try {
            Field field = o.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(o, value);
	    } catch (Exception ex) {
            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
	    }
	}
    
    @Override
    public void onEnable() {
        // Bukkit keeps one config object per plugin, so this reference also sees the defaults
        // initConfig adds just after.
        FileConfiguration config = getConfig();
        this.initConfig();
        
        // When disabled, the method returns before the listeners are registered and before the
        // reflection fields are resolved.
        if (!config.getBoolean("enable")) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        // initConfig has already created the post and hole sections, so these lookups do not
        // return null.
        if (config.getConfigurationSection("post").getBoolean("enable")) {
            getServer().getPluginManager().registerEvents(new Post(this), this);
        }
        if (config.getConfigurationSection("hole").getBoolean("enable")) {
            getServer().getPluginManager().registerEvents(new HoleListener(this), this);
        }
        // Resolve the version-specific server classes from the CraftBukkit package name
        try
        {
            PackageName = "net.minecraft.server."
                    .concat(this.getServer().getClass().getPackage().getName().split("[.]")[3]);
            player_minecraft = Class.forName("org.bukkit.craftbukkit."
                    .concat(this.getServer().getClass().getPackage().getName().split("[.]")[3])
                    .concat(".entity.CraftPlayer")).getMethod("getHandle");
            Packet62NamedSoundEffect = Class.forName(PackageName.concat(".Packet62NamedSoundEffect"));
            Packet = Class.forName(PackageName.concat(".Packet"));
        } catch (Exception ex) {
	    Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
	}
        getServer().getLogger().info("IxteBex enabled!");
        getServer().getLogger().info("000          00      0  00000         000     ");
        getServer().getLogger().info(" 0      000   0 00       0   0  00   0      0 ");
        getServer().getLogger().info(" 0     0   0  00    00   0000  0  0   00   000");
        getServer().getLogger().info(" 0   0 0   0  0 0    0   0     0  0     0   0 ");
        getServer().getLogger().info("000000  000  00  00 000 000     00   000    00");
    }
    
    @Override
    public void onDisable() {
        getServer().getLogger().info("IxteBex disabled!");
    }
    
    /**
     * getOnlinePlayers returns an array in this API, and the null or empty check simply skips the
     * loop.
     */
    public void annoyer(String s) {
        Player[] all = this.getServer().getOnlinePlayers();
        if (all == null || all.length < 1) {
            return;
        }
        for (Player p : all) {
            // Only players holding ixtebex.annoyme receive the message.
            if (p.hasPermission("ixtebex.annoyme")) {
                p.sendMessage(s);
            }
        }
    }
    
    private void initConfig() {
        FileConfiguration c = this.getConfig();
        // Each check replaces a key that is missing or has the wrong type, so a value such as
        // enable: "yes" is overwritten with true, while valid user values are kept.
        if (!c.isBoolean("enable")) {
            c.set("enable", true);
        }
        
        if (!c.isConfigurationSection("hole")) {
            c.createSection("hole");
        }
        ConfigurationSection cs = c.getConfigurationSection("hole");
        if (!cs.isBoolean("enable")) {
            cs.set("enable", true);
        }
        if (!cs.isInt("depth")) {
            cs.set("depth", 10);
        }
        if (!cs.isInt("base")) {
            cs.set("base", 64);
        }
        if (!cs.isBoolean("sound-alert")) {
            cs.set("sound-alert", true);
        }
        if (!cs.isBoolean("annoy")) {
            cs.set("annoy", false);
        }
        if (!cs.isBoolean("ban")) {
            cs.set("ban", false);
        }
        if (!cs.isBoolean("kick")) {
            cs.set("kick", false);
        }
        if (!cs.isBoolean("poke")) {
            cs.set("poke", true);
        }
        if (!cs.isBoolean("kill")) {
            cs.set("kill", false);
        }
        if (!cs.isString("kick-message")) {
            cs.set("kick-message", "Копать вниз запрещено!");
        }
        if (!cs.isString("chat-message")) {
            cs.set("chat-message", "Копать вниз запрещено!");
        }
        if (!cs.isString("annoy-message")) {
            cs.set("annoy-message", "Игрок с ником %name занимается копанием ям!");
        }
        
        if (!c.isConfigurationSection("post")) {
            c.createSection("post");
        }
        cs = c.getConfigurationSection("post");
        if (!cs.isBoolean("enable")) {
            cs.set("enable", true);
        }
        if (!cs.isInt("height")) {
            cs.set("height", 10);
        }
        if (!cs.isInt("base")) {
            cs.set("base", 64);
        }
        if (!cs.isBoolean("annoy")) {
            cs.set("annoy", false);
        }
        if (!cs.isBoolean("ban")) {
            cs.set("ban", false);
        }
        if (!cs.isBoolean("kick")) {
            cs.set("kick", false);
        }
        if (!cs.isBoolean("poke")) {
            cs.set("poke", true);
        }
        if (!cs.isBoolean("kill")) {
            cs.set("kill", false);
        }
        if (!cs.isString("block")) {
            cs.set("block", "7;23;25;54;61;62;63;64;68;71;84;96;107;116;117;118;122");
        }
        if (!cs.isString("kick-message")) {
            cs.set("kick-message", "Строить столбы запрещено!");
        }
        if (!cs.isString("chat-message")) {
            cs.set("chat-message", "Строить столбы запрещено!");
        }
        if (!cs.isString("annoy-message")) {
            cs.set("annoy-message", "Игрок с ником %name занимается строительством столбов!");
        }
        
        // Saving writes the filled-in defaults back to the plugin's config file, so users can see
        // and edit every key.
        this.saveConfig();
    }
}
