// Stand-in for the Bukkit API (no Minecraft server here): a thing that moves in the world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    void setVelocity(Vector velocity);

    World getWorld();

    Location getLocation();

    boolean isDead();
}
