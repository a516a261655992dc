// Stand-in for the game server's API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * The deep flag is ignored; unlike Bukkit, nested paths are never listed.
     */
    public Set<String> getKeys(boolean deep) { return values.keySet(); }
    public int getInt(String path) { return values.get(path) instanceof Number n ? n.intValue() : 0; }
    public void set(String path, Object value) { values.put(path, value); }
    public void save(File file) throws IOException { Files.writeString(file.toPath(), new Yaml().dump(values)); }
}
