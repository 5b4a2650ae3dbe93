/*
 * Flags digging straight down as Hole does, but measures the shaft with the inner Hole class,
 * which counts upward steps against sideways steps through air and records the greatest height
 * reached. onBlockBreak skips shallow breaks, players with the skip permission and blocks above
 * eye level, then builds a Hole from the broken block. A mostly vertical shaft at least depth tall
 * triggers the lift, refill and punish sequence, while a near miss can call plugin.warn when sound
 * alerts are on. Settings are read once from the "hole" section in the constructor.
 */
package IxteBex;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

class HoleListener implements Listener
{
    private final boolean annoy,poke,kill,kick,ban,sound;
    private final String kickmsg,alertmsg,annoymsg;
    private final int depth,base;
    
    private final main plugin;

    public HoleListener(main plugin)
    {
        this.plugin = plugin;
        ConfigurationSection cs = plugin.getConfig().getConfigurationSection("hole");
        depth = cs.getInt("depth");
        base = cs.getInt("base");
        annoy = cs.getBoolean("annoy");
        ban = cs.getBoolean("ban");
        kick = cs.getBoolean("kick");
        poke = cs.getBoolean("poke");
        kill = cs.getBoolean("kill");
        sound = cs.getBoolean("sound-alert");

        kickmsg = cs.getString("kick-message");
        alertmsg = cs.getString("chat-message");
        annoymsg = cs.getString("annoy-message");
    }
    
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e)
    {
        if(e.getBlock().getY()>base-depth) return;
        if(e.getPlayer().hasPermission("ixtebex.dig.deny")) return;
        // A block higher than the player's eyes is not being dug downward, so its break is
        // ignored.
        if(e.getPlayer().getEyeLocation().getY()<e.getBlock().getLocation().getY()) return;
        // Resolves to the inner HoleListener.Hole, which shadows the top-level Hole class inside
        // this listener.
        Hole hole = new Hole(e.getBlock());
        
        // For a walled 1x1 shaft with depth 10 every step is UP, so w stays 0 while l and d climb
        // to at least 10 and the player is punished.
        if(hole.l>=hole.w && hole.d>=depth)
        {
            Location l = e.getPlayer().getLocation().getBlock().getRelative(0, depth, 0).getLocation();
            l.add(0,.3,0);
            e.getPlayer().teleport(l,PlayerTeleportEvent.TeleportCause.PLUGIN);
            
            e.setCancelled(true);
            for(Block b : hole.blocks)
                if(b.getTypeId()==0) b.setTypeId(3);
            punish(e.getPlayer());
            
        }
        else if(sound && hole.d>=depth-1 && hole.l+9>=hole.w) plugin.warn(e.getPlayer());
    }
    public void punish(Player p)
    {
        p.sendMessage(ChatColor.RED+alertmsg);
        if(annoy) plugin.annoyer(ChatColor.RED+annoymsg.replaceAll("%name", ChatColor.BOLD+p.getName()+ChatColor.RESET+""+ChatColor.RED));
        if(poke) plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new main.launch(p), 2L);
        if(kill) p.damage(1000);
        if(kick) p.kickPlayer(kickmsg);
        if(ban) p.setBanned(true);
    }
    
    // Measures the air shaft above a block: l counts upward steps, w sideways steps, d the height reached
    private class Hole
    {
        public int w;
        public int l;
        public int d;
        public List<Block> blocks;
        private final Block s;
        
        public Hole(Block s)
        {
            this.s=s;
            blocks = new ArrayList<Block>();
            w=l=d=0;
            recurs(s);
        }
        
        private void recurs(Block n)
        {
            if(n != s && n.getTypeId()!=0) return;
            // d is updated before the depth cutoff below, so it can reach depth + 1 when the air
            // continues past the limit.
            if(n.getY()-s.getY()>d) d = n.getY()-s.getY();
            if(n.getY()-s.getY() > depth) return;
            // The start block is never stored, so the refill in onBlockBreak touches only the air
            // above and around it.
            if(n!=s && !blocks.contains(n)) blocks.add(n);
            // Once sideways steps outnumber upward ones, this and every later call stop expanding,
            // which keeps a wide cave from being explored far.
            if(l<w) return;
            if((n.getX() > s.getX()+2) || (n.getX() < s.getX()-2)|| (n.getZ() > s.getZ()+2) || (n.getZ() < s.getZ()-2)) return;
            for(BlockFace bf : faces)
            {
                Block b = n.getRelative(bf);
                if(b.getTypeId()==0 && !blocks.contains(b))
                {
                    // The counters grow before the recursive call, so a step is counted even when
                    // that call returns at once.
                    if(bf==BlockFace.UP) l++; else w++;
                    recurs(b);
                }
            }
        }
    }
    
    /**
     * UP comes first, so each block tries to climb before it spreads sideways, which shapes the l
     * < w cutoff in recurs.
     */
    public static BlockFace[] faces = new BlockFace[]
    {
        BlockFace.UP,
        BlockFace.EAST,
        BlockFace.NORTH,
        BlockFace.SOUTH,
        BlockFace.WEST
    };
}
