/*
 * Serves as the plugin entry point. onEnable writes any missing config defaults, stops the plugin
 * if the top-level enable flag is false, and otherwise registers the Post and Hole listeners
 * according to their own enable flags. annoyer broadcasts a message to permitted online players
 * and is what the listeners call for their annoy option. The nested Runnable classes are scheduler
 * tasks that push players or entities with a velocity, some adding an explosion.
 */
package IxteBex;

import java.util.Random;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class IxteBex_2 extends main
{
    

    public void onEnable()
    {
        FileConfiguration config = this.getConfig();
        // initConfig must run before the enable checks, since it fills defaults into the same
        // cached config object that config refers to.
        initConfig();
        if(!config.getBoolean("enable"))
        {
            // Returns right after disabling, so no listener is registered.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        if(config.getConfigurationSection("post").getBoolean("enable")) getServer().getPluginManager().registerEvents(new Post(this), this);
        // This registers the top-level Hole, the flood-fill variant, rather than HoleListener.
        if(config.getConfigurationSection("hole").getBoolean("enable")) getServer().getPluginManager().registerEvents(new Hole(this), this);
        getServer().getLogger().severe("IxteBex enabled!");
    }
    
    public void onDisable()
    {
        getServer().getLogger().severe("IxteBex disabled!");
    }
    
    public void annoyer(String s)
    {
        Player[] onlinePlayers = getServer().getOnlinePlayers();
        // Only players with ixtebex.annoyme receive the broadcast.
        if(onlinePlayers == null || onlinePlayers.length<1) return;
        // The permission is checked on each call, so a change to it takes effect on the next
        // broadcast.
        for(Player p : onlinePlayers) if(p.hasPermission("ixtebex.annoyme")) p.sendMessage(s);
    }
    
    
    /**
     * Each key is written only when it is missing or of the wrong type, so values an admin has set
     * are kept, and saveConfig writes the merged result back to disk.
     */
    private void initConfig()
    {
        FileConfiguration c = getConfig();
        if(!c.isBoolean("enable")) c.set("enable", true);
        
        
        if(!c.isConfigurationSection("hole")) c.createSection("hole");
        ConfigurationSection cs = c.getConfigurationSection("hole");
        
        if(!cs.isBoolean("enable")) cs.set("enable", true);
        // With the default depth 10 and base 64, Hole checks breaks at Y 54 and below.
        if(!cs.isInt("depth")) cs.set("depth", 10);
        if(!cs.isInt("base")) cs.set("base", 64);
        if(!cs.isBoolean("annoy")) cs.set("annoy", false);
        if(!cs.isBoolean("ban")) cs.set("ban", false);
        if(!cs.isBoolean("kick")) cs.set("kick", false);
        if(!cs.isBoolean("poke")) cs.set("poke", true);
        if(!cs.isBoolean("kill")) cs.set("kill", false);
        if(!cs.isString("kick-message")) cs.set("kick-message", "Копать вниз запрещено!");
        if(!cs.isString("chat-message")) cs.set("chat-message", "Копать вниз запрещено!");
        if(!cs.isString("annoy-message")) cs.set("annoy-message", "Игрок с ником %name занимается копанием ям!");
        
        if(!c.isConfigurationSection("post")) c.createSection("post");
        cs = c.getConfigurationSection("post");
        
        if(!cs.isBoolean("enable")) cs.set("enable", true);
        // With the default height 10 and base 64, Post checks placements at Y 74 and above.
        if(!cs.isInt("height")) cs.set("height", 10);
        if(!cs.isInt("base")) cs.set("base", 64);
        if(!cs.isBoolean("annoy")) cs.set("annoy", false);
        if(!cs.isBoolean("ban")) cs.set("ban", false);
        if(!cs.isBoolean("kick")) cs.set("kick", false);
        if(!cs.isBoolean("poke")) cs.set("poke", true);
        if(!cs.isBoolean("kill")) cs.set("kill", false);
        // A semicolon-separated list of type ids; Post keeps blocks with these ids when it tears a
        // pillar down.
        if(!cs.isString("block")) cs.set("block", "7;23;25;54;61;62;63;64;68;71;84;96;107;116;117;118;122");
        if(!cs.isString("kick-message")) cs.set("kick-message", "Строить столбы запрещено!");
        if(!cs.isString("chat-message")) cs.set("chat-message", "Строить столбы запрещено!");
        if(!cs.isString("annoy-message")) cs.set("annoy-message", "Игрок с ником %name занимается строительством столбов!");
        
        saveConfig();
    }
    
    // Launches the player upward with a harmless explosion effect
    public static class HighLaunch implements Runnable {
        private Player p;

    public HighLaunch(Player player) {
        p = player;
    }

    @Override
    public void run() {
        // Java's remainder keeps the sign, so nextInt() % 2 gives -1, 0 or 1 as a small random
        // sideways drift, while Y 150 sends the player up.
        p.setVelocity(new Vector(new Random().nextInt()%2,150,new Random().nextInt()%2));
        p.getWorld().createExplosion(p.getLocation(), 0.0f);
    }
}
    private static class PushDown
    implements Runnable {
        private final Player player;

        private PushDown(Player player) {
            this.player = player;
        }

        @Override
        public void run() {
            // nextFloat() is already below 1.0, so the remainder leaves it unchanged; x and z lie
            // in [0, 1) and Y -150 drives the player down.
            this.player.setVelocity(new Vector(new Random().nextFloat() % 1.0f, -150.0f, new Random().nextFloat() % 1.0f));
        }
    }

    private static class LaunchEntity
    implements Runnable {
        private final Entity ent;
        private final Vector v;

        private LaunchEntity(Entity rightClicked, Vector v) {
            this.ent = rightClicked;
            this.v = v;
        }

        @Override
        public void run() {
            // The Y component is set on the passed vector object itself before it is applied.
            this.v.setY(10);
            this.ent.setVelocity(this.v);
            this.ent.getWorld().createExplosion(this.ent.getLocation(), 0.0f);
        }
    }

    // Re-checks every 10 ticks and explodes once the entity is dead
    private class ExplodeWhenDead
    implements Runnable {
        private final Entity ent;
        private final IxteBex_2 plugin;

        private ExplodeWhenDead(Entity rightClicked, IxteBex_2 plugin) {
            this.ent = rightClicked;
            this.plugin = plugin;
        }

        @Override
        public void run() {
            if (this.ent.isDead()) {
                // Uses power 18 with the fire flag set, unlike the zero-power effects of the other
                // tasks.
                this.ent.getWorld().createExplosion(this.ent.getLocation(), 18.0f, true);
            } else {
                // The same instance is rescheduled, so polling goes on for as long as the entity
                // stays alive.
                this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, this, 10L);
            }
        }
    }

}
