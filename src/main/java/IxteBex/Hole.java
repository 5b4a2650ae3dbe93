/*
 * Watches block breaks deep below a configured level and treats a narrow air shaft rising above
 * the broken block as a hole dug straight down. On a break, onBlockBreak flood-fills the connected
 * air through searchForHoleBlocks and tests the count and vertical reach against the configured
 * depth. On a match it lifts the player out, cancels the break, refills the shaft and calls
 * punish. Thresholds and switches are read once in the constructor from the "hole" config section,
 * so later config edits apply only to a newly built instance.
 */
package IxteBex;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

class Hole implements Listener
{
    private final boolean annoy,poke,kill,kick,ban;
    private final String kickmsg,alertmsg,annoymsg;
    private final int depth,base;
    
    private final main plugin;

    public Hole(main plugin)
    {
        this.plugin = plugin;
        // Expects the "hole" section to exist; initConfig in IxteBex_2 creates it before this
        // listener is built.
        ConfigurationSection cs = plugin.getConfig().getConfigurationSection("hole");
        depth = cs.getInt("depth");
        base = cs.getInt("base");
        annoy = cs.getBoolean("annoy");
        ban = cs.getBoolean("ban");
        kick = cs.getBoolean("kick");
        poke = cs.getBoolean("poke");
        kill = cs.getBoolean("kill");
        kickmsg = cs.getString("kick-message");
        alertmsg = cs.getString("chat-message");
        annoymsg = cs.getString("annoy-message");
    }
    
    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e)
    {
        // Only breaks at or below base minus depth are checked; with base 64 and depth 10 that
        // means Y 54 and lower.
        if(e.getBlock().getY()>base-depth) return;
        // Players holding ixtebex.dig.deny are skipped entirely.
        if(e.getPlayer().hasPermission("ixtebex.dig.deny")) return;
        
        List<Block> toReset = new ArrayList<Block>();
        boolean depthed = false;
        
        // The broken block is passed as both start and current block, so it is collected even
        // though it is not air yet when the event fires.
        searchForHoleBlocks(e.getBlock(),e.getBlock(),toReset);
        // The search never goes more than depth above the start and never below it, so a hit here
        // means some air block sits exactly depth above the broken one.
        for(Block b : toReset)
            if(Math.abs(b.getY()-e.getBlock().getY())>=depth)
            {
                depthed = true;
                break;
            }
        // A plain 1x1 shaft with depth 10 yields the start plus 10 air blocks, 11 in all, inside
        // [10, 20) with its top 10 up, so it matches; a cavity that fills the list to 20 counts as
        // open space, not a hole.
        if(toReset.size()<depth*2 && toReset.size()>=depth && depthed)
        {
            // The player is lifted depth blocks above their feet block, plus 0.3, before the shaft
            // is refilled, so the refill does not enclose them.
            Location l = e.getPlayer().getLocation().getBlock().getRelative(0, depth, 0).getLocation();
            l.add(0,.3,0);
            e.getPlayer().teleport(l,PlayerTeleportEvent.TeleportCause.PLUGIN);
            
            e.setCancelled(true);
            // Only blocks still of id 0 are filled, so the start block, kept by the cancelled
            // break, is left as it is.
            for(Block b : toReset)
                if(b.getTypeId()==0) b.setTypeId(3);
            punish(e.getPlayer());
            
        }
    }
    // Collects the connected air blocks above the start block, limited to a 5x5 column
    private void searchForHoleBlocks(Block start, Block now, List<Block> forAdding)
    {
        // Caps the search at depth*2 blocks; reaching the cap makes the size test in onBlockBreak
        // fail.
        if(forAdding.size()>=depth*2) return;
        if(start != now && now.getTypeId()!=0) return;

        // Stops more than 2 blocks from the start in X or Z, or more than depth above it.
        if((now.getX() > start.getX()+2) || (now.getX() < start.getX()-2)|| (now.getZ() > start.getZ()+2) || (now.getZ() < start.getZ()-2)|| (now.getY()-start.getY() > depth)) return;

        forAdding.add(now);
        
        // The contains checks keep a block from being added twice, so the recursion ends even
        // inside a ring of air.
        if(now.getRelative(1, 0, 0).getTypeId()==0 && !forAdding.contains(now.getRelative(1, 0, 0))) searchForHoleBlocks(start, now.getRelative(1, 0, 0),forAdding);
        if(now.getRelative(-1, 0, 0).getTypeId()==0 && !forAdding.contains(now.getRelative(-1, 0, 0))) searchForHoleBlocks(start, now.getRelative(-1, 0, 0),forAdding);
        if(now.getRelative(0, 0, 1).getTypeId()==0 && !forAdding.contains(now.getRelative(0, 0, 1))) searchForHoleBlocks(start, now.getRelative(0, 0, 1),forAdding);
        if(now.getRelative(0, 0, -1).getTypeId()==0 && !forAdding.contains(now.getRelative(0, 0, -1))) searchForHoleBlocks(start, now.getRelative(0, 0, -1),forAdding);
        if(now.getRelative(0, 1, 0).getTypeId()==0 && !forAdding.contains(now.getRelative(0, 1, 0))) searchForHoleBlocks(start, now.getRelative(0, 1, 0),forAdding);

    }

    public void punish(Player p)
    {
        p.sendMessage(ChatColor.RED+alertmsg);
        if(annoy) plugin.annoyer(ChatColor.RED+annoymsg.replaceAll("%name", ChatColor.BOLD+p.getName()+ChatColor.RESET+""+ChatColor.RED));
        // The launch runs two ticks later through the scheduler rather than inside the event
        // handler.
        if(poke) plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new main.highLaunch(p), 2L);
        if(kill) p.damage(1000);
        if(kick) p.kickPlayer(kickmsg);
        if(ban) p.setBanned(true);
    }
}
