// Stand-in for the game server's API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader in = new FileReader(file)) {
            Map<?, ?> map = new Yaml().load(in);
            if (map != null) map.forEach((k, v) -> config.values.put(String.valueOf(k), v));
        } catch (IOException e) {
            // Unlike Bukkit, a missing file also prints a stack trace.
            e.printStackTrace();
        }
        return config;
    }
}
