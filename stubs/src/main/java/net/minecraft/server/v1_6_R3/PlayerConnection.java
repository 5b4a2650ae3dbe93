// Stand-in for the Minecraft server's connection to a player (no Minecraft server here): prints
// the sound packets it delivers, one line each.
package net.minecraft.server.v1_6_R3;

public class PlayerConnection {
    private final String name;

    public PlayerConnection(String name) {
        this.name = name;
    }

    /**
     * Non-sound packets are dropped, unlike the server's.
     */
    public void sendPacket(Packet packet) {
        if (packet instanceof Packet62NamedSoundEffect) {
            Packet62NamedSoundEffect p = (Packet62NamedSoundEffect) packet;
            System.out.println(name + " hears \"" + p.a + "\" at " + p.b / 8.0 + " " + p.c / 8.0 + " " + p.d / 8.0
                    + " volume " + p.e + " pitch " + p.f);
        }
    }
}
