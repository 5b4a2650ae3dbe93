// Stand-in for the Bukkit API (no Minecraft server here): what the plug-in asks of its server.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    BukkitScheduler getScheduler();

    PluginManager getPluginManager();

    Logger getLogger();

    Player[] getOnlinePlayers();
}
