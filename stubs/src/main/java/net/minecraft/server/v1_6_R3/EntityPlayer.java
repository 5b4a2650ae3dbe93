// Stand-in for the Minecraft server's player entity (no Minecraft server here), reached by main's
// reflection.
package net.minecraft.server.v1_6_R3;

public class EntityPlayer {
    public PlayerConnection playerConnection;

    public EntityPlayer(String name) {
        playerConnection = new PlayerConnection(name);
    }
}
