// Stand-in for the Minecraft server's network packet (no Minecraft server here).
package net.minecraft.server.v1_6_R3;

public abstract class Packet {
}
