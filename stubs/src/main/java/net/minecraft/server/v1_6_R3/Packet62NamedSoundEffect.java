// Stand-in for the Minecraft server's sound packet (no Minecraft server here): a the sound name,
// b, c, d its place in eighths of a block, e the volume, f the pitch.
package net.minecraft.server.v1_6_R3;

public class Packet62NamedSoundEffect extends Packet {
    String a;
    int b, c, d;
    float e;
    int f;
}
