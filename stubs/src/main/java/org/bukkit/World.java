// Stand-in for the Bukkit API and server (no Minecraft server here): one flat world, stone below
// Y 64 and air above until a block is set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final Map<Block, Integer> types = new HashMap<Block, Integer>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public int getBlockTypeIdAt(int x, int y, int z) {
        Integer id = types.get(getBlockAt(x, y, z));
        return id != null ? id : y < 64 ? 1 : 0;
    }

    public void setBlockTypeIdAt(int x, int y, int z, int id) {
        types.put(getBlockAt(x, y, z), id);
    }

    /**
     * Only prints; Bukkit's explodes and returns a boolean.
     */
    public void createExplosion(Location l, float power) {
        createExplosion(l, power, false);
    }

    public void createExplosion(Location l, float power, boolean setFire) {
        System.out.println("explosion at " + l + " power " + power + (setFire ? " with fire" : ""));
    }
}
