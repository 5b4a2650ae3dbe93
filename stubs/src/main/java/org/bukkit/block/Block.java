// Stand-in for the Bukkit API (no Minecraft server here): a block of the world; two Block objects
// for the same place are equal.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A class here, while Bukkit's Block is an interface.
 */
public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public int getTypeId() {
        return world.getBlockTypeIdAt(x, y, z);
    }

    public void setTypeId(int type) {
        world.setBlockTypeIdAt(x, y, z, type);
    }

    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face.modX, face.modY, face.modZ);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Block)) {
            return false;
        }
        Block b = (Block) o;
        return b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }
}
