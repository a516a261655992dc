// Stand-in for the game server's API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class World {
    public final Location spawn = new Location(100.5, 64, -200.5);
    public final List<Item> items = new ArrayList<>();

    /**
     * Drops at the exact spot, unlike Bukkit, which adds a random offset.
     */
    public Item dropItemNaturally(Location location, ItemStack stack) {
        Item item = new Item(stack);
        if (!Bukkit.server.call(new ItemSpawnEvent(item)).isCancelled()) items.add(item);
        return item;
    }
}
