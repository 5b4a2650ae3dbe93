// Stand-in for the Bukkit API (no Minecraft server here): a configuration kept in a YAML file,
// read and written as UTF-8 through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
    public void load(File file) throws IOException {
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            Object map = new Yaml().load(in);
            if (map instanceof Map) {
                setAll((Map<?, ?>) map);
            }
        }
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(toMap(), out);
        }
    }
}
