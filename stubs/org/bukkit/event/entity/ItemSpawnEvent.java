// Stand-in for the game server's API.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Event;

public class ItemSpawnEvent extends Event {
    final Item item;

    public ItemSpawnEvent(Item item) { this.item = item; }
    public Item getEntity() { return item; }
}
