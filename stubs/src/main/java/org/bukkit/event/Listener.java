// Stand-in for the Bukkit API (no Minecraft server here): a class holding event handlers.
package org.bukkit.event;

public interface Listener {
}
