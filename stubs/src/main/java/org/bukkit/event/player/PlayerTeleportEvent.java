// Stand-in for the Bukkit API (no Minecraft server here): why a player is teleported.
package org.bukkit.event.player;

public class PlayerTeleportEvent {
    public enum TeleportCause {
        PLUGIN
    }
}
