// Stand-in for the Bukkit API (no Minecraft server here): a section of a YAML configuration.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each path is one key here, with no defaults; Bukkit splits paths at dots into nested sections,
 * so "hole.depth" finds nothing in this stub.
 */
public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.get(path));
    }

    public int getInt(String path) {
        Object value = values.get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value != null ? value.toString() : null;
    }

    public boolean isBoolean(String path) {
        return values.get(path) instanceof Boolean;
    }

    public boolean isInt(String path) {
        return values.get(path) instanceof Integer;
    }

    public boolean isString(String path) {
        return values.get(path) instanceof String;
    }

    public boolean isConfigurationSection(String path) {
        return values.get(path) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = values.get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        values.put(path, section);
        return section;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    // YAML mappings become sections when read, and mappings again when written.
    protected void setAll(Map<?, ?> map) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (e.getValue() instanceof Map) {
                createSection(String.valueOf(e.getKey())).setAll((Map<?, ?>) e.getValue());
            } else {
                set(String.valueOf(e.getKey()), e.getValue());
            }
        }
    }

    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object value = e.getValue();
            map.put(e.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value);
        }
        return map;
    }
}
