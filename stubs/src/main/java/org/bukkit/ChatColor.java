// Stand-in for the Bukkit API (no Minecraft server here): chat colour codes.
package org.bukkit;

public enum ChatColor {
    RED('c'), BOLD('l'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
