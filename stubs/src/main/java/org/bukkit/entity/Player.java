// Stand-in for the Bukkit API (no Minecraft server here): a player on the server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public interface Player extends Entity {
    boolean hasPermission(String name);

    void sendMessage(String message);

    String getName();

    void damage(double amount);

    void kickPlayer(String message);

    void setBanned(boolean banned);

    Location getEyeLocation();

    boolean teleport(Location location, TeleportCause cause);
}
