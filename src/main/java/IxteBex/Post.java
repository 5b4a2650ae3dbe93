/*
 * Flags pillars built high above a configured level and tears them down. On a placement at or
 * above base plus height, OnBlockPlace flood-fills the connected non-air blocks downward and
 * sideways from the placed block through searchForPostBlocks, then checks the count and reach
 * against height. A match cancels the placement, turns every collected block not on the configured
 * keep list into air, and calls punish. Settings and the keep list are read once in the
 * constructor from the "post" section.
 */
package IxteBex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

class Post implements Listener
{
    private final boolean annoy,poke,kill,kick,ban;
    private final String kickmsg,alertmsg,annoymsg;
    private final int height,base;
    
    private final main plugin;
    /**
     * Type ids held as strings, split from the "block" setting; an entry must match the decimal id
     * text exactly, so spaces around it prevent a match.
     */
    private final ArrayList<String> blocks = new ArrayList<String>();

    public Post(main plugin)
    {
        this.plugin = plugin;
        ConfigurationSection cs = plugin.getConfig().getConfigurationSection("post");
        height = cs.getInt("height");
        base = cs.getInt("base");
        annoy = cs.getBoolean("annoy");
        ban = cs.getBoolean("ban");
        kick = cs.getBoolean("kick");
        poke = cs.getBoolean("poke");
        kill = cs.getBoolean("kill");
        kickmsg = cs.getString("kick-message");
        alertmsg = cs.getString("chat-message");
        annoymsg = cs.getString("annoy-message");
        blocks.addAll(Arrays.asList(cs.getString("block").split(";")));
    }
    
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void OnBlockPlace(BlockPlaceEvent e)
    {
        // With base 64 and height 10, only placements at Y 74 or higher are checked.
        if(e.getBlock().getY()<base+height) return;
        // Players holding ixtebex.build.deny are skipped entirely.
        if(e.getPlayer().hasPermission("ixtebex.build.deny")) return;
        
        List<Block> toReset = new ArrayList<Block>();
        
        searchForPostBlocks(e.getBlock(),e.getBlock(),toReset);
        boolean heighed = false;
        // The search goes no more than height below the start and never above it, so a hit means a
        // block exactly height below the placed one.
        for(Block b : toReset)
            if(Math.abs(b.getY()-e.getBlock().getY())>=height)
            {
                heighed = true;
                break;
            }
        // A lone 1x1 pillar 11 blocks high gives the placed block plus 10 below, 11 in all, inside
        // [10, 20), so it matches; a wide solid mass that fills the list to 20 does not.
        if(toReset.size()<height*2 && toReset.size()>=height && heighed)
        {
            e.setCancelled(true);
            for(Block b : toReset)
                if(!blocks.contains(b.getTypeId()+"")) b.setTypeId(0);
            punish(e.getPlayer());
            
        }
    }
    public void punish(Player p)
    {
        // Unlike in Hole, the broadcast goes out before the player's own message, and no teleport
        // is done here.
        if(annoy) plugin.annoyer(ChatColor.RED+annoymsg.replaceAll("%name", ChatColor.BOLD+p.getName()+ChatColor.RESET+""+ChatColor.RED));
        p.sendMessage(ChatColor.RED+alertmsg);
        if(poke) plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new main.launch(p), 2L);
        if(kill) p.damage(1000);
        if(kick) p.kickPlayer(kickmsg);
        if(ban) p.setBanned(true);
    }
    // Collects the connected solid blocks below the start block, limited to a 5x5 column
    private void searchForPostBlocks(Block start, Block now, List<Block> forAdding)
    {
        // Reaching the height*2 cap makes the size test in OnBlockPlace fail.
        if(forAdding.size()>=height*2) return;
        if(start != now && now.getTypeId()==0) return;

        // Bounds the fill to within 2 blocks of the start in X and Z and to height blocks below
        // it.
        if((now.getX() > start.getX()+2) || (now.getX() < start.getX()-2)|| (now.getZ() > start.getZ()+2) || (now.getZ() < start.getZ()-2)|| (start.getY()-now.getY() > height)) return;

        forAdding.add(now);
        
        if(now.getRelative(1, 0, 0).getTypeId()!=0 && !forAdding.contains(now.getRelative(1, 0, 0))) searchForPostBlocks(start, now.getRelative(1, 0, 0),forAdding);
        if(now.getRelative(-1, 0, 0).getTypeId()!=0 && !forAdding.contains(now.getRelative(-1, 0, 0))) searchForPostBlocks(start, now.getRelative(-1, 0, 0),forAdding);
        if(now.getRelative(0, 0, 1).getTypeId()!=0 && !forAdding.contains(now.getRelative(0, 0, 1))) searchForPostBlocks(start, now.getRelative(0, 0, 1),forAdding);
        if(now.getRelative(0, 0, -1).getTypeId()!=0 && !forAdding.contains(now.getRelative(0, 0, -1))) searchForPostBlocks(start, now.getRelative(0, 0, -1),forAdding);
        // Downward is tried last, after the four sideways neighbours, and the fill never moves up.
        if(now.getRelative(0, -1, 0).getTypeId()!=0 && !forAdding.contains(now.getRelative(0, -1, 0))) searchForPostBlocks(start, now.getRelative(0, -1, 0),forAdding);
        
    }
}
