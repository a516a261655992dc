// Stand-in for the game server's API.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    String name;
    File dataFolder;
    final Map<String, Command> commands = new HashMap<>();

    public final void init(Map<String, Object> description, File dataFolder) {
        name = (String) description.get("name");
        this.dataFolder = dataFolder;
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((n, c) -> commands.put(n, new Command(n, c.get("usage"))));
    }

    public String getName() { return name; }
    public File getDataFolder() { return dataFolder; }
    /**
     * Lookup is case-sensitive, unlike Bukkit, which lower-cases the name first.
     */
    public Command getCommand(String name) { return commands.get(name); }
    public void onEnable() {}
    public void onDisable() {}
}
