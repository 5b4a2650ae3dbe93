// Stand-in for the Bukkit API (no Minecraft server here): the sides of a block.
package org.bukkit.block;

public enum BlockFace {
    UP(0, 1, 0), EAST(1, 0, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0);

    final int modX, modY, modZ;

    BlockFace(int modX, int modY, int modZ) {
        this.modX = modX;
        this.modY = modY;
        this.modZ = modZ;
    }
}
