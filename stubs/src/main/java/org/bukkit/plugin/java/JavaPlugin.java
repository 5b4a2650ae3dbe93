// Stand-in for the Bukkit API (no Minecraft server here): the base of a plug-in, with its
// config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Needs init before getConfig, which reads config.yml once; unlike Bukkit, this stub adds no
 * defaults from the plug-in's bundled config.yml.
 */
public abstract class JavaPlugin {
    private Server server;
    private File configFile;
    private FileConfiguration config;

    public void init(Server server, File dataFolder) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public Server getServer() {
        return server;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            try {
                if (configFile.exists()) {
                    config.load(configFile);
                }
            } catch (IOException e) {
                server.getLogger().log(Level.SEVERE, "Cannot load " + configFile, e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            server.getLogger().log(Level.SEVERE, "Cannot save " + configFile, e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
