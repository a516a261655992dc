// Stand-in for the game server's API.
package org.bukkit;

import java.util.Collection;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }
    /**
     * Both return the stub server, unlike Bukkit's separate plugin manager and scheduler.
     */
    public static Server getPluginManager() { return server; }
    public static Server getScheduler() { return server; }
    public static Collection<Player> getOnlinePlayers() { return server.players.values(); }
    public static int getCurrentTick() { return server.tick; }
    public static void broadcast(Component message) { getOnlinePlayers().forEach(p -> p.sendMessage(message)); }
    public static boolean addRecipe(ShapedRecipe recipe) { return server.recipes.add(recipe); }
}
