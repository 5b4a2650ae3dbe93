// Stand-in for the Bukkit API (no Minecraft server here): handlers run in this order.
package org.bukkit.event;

/**
 * Lacks Bukkit's LOWEST, LOW and HIGH.
 */
public enum EventPriority {
    NORMAL, HIGHEST, MONITOR
}
