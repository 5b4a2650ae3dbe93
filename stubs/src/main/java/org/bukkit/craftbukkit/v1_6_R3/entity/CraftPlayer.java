// Stand-in for the Minecraft server's player (no Minecraft server here): prints what happens to
// the player, one line each.
package org.bukkit.craftbukkit.v1_6_R3.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.v1_6_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_6_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.util.Vector;

public class CraftPlayer implements Player {
    private final CraftServer server;
    private final String name;
    private final Set<String> permissions;
    private final EntityPlayer handle;
    private Location location;
    private double health = 20;

    public CraftPlayer(CraftServer server, String name, Location location, Collection<String> permissions) {
        this.server = server;
        this.name = name;
        this.location = location;
        this.permissions = new HashSet<String>(permissions);
        this.handle = new EntityPlayer(name);
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    private void print(String what) {
        System.out.println(name + " " + what);
    }

    /**
     * Only names given to the player command count; Bukkit also grants permissions by default and
     * to operators.
     */
    public boolean hasPermission(String name) {
        return permissions.contains(name);
    }

    public void sendMessage(String message) {
        print("receives: " + message);
    }

    public String getName() {
        return name;
    }

    public void damage(double amount) {
        health = Math.max(0, health - amount);
        print("takes " + amount + " damage, health " + health);
        if (health == 0) {
            print("dies");
        }
    }

    public boolean isDead() {
        return health == 0;
    }

    public void kickPlayer(String message) {
        server.players.remove(name);
        print("is kicked: " + message);
    }

    /**
     * Only prints; Bukkit's setBanned adds the name to the ban list.
     */
    public void setBanned(boolean banned) {
        print(banned ? "is banned" : "is unbanned");
    }

    public Location getLocation() {
        return location.clone();
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location, TeleportCause cause) {
        this.location = location.clone();
        print("is teleported to " + location);
        return true;
    }

    public void setVelocity(Vector velocity) {
        print("gets velocity " + velocity);
    }
}
