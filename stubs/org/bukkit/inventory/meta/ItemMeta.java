// Stand-in for the game server's API.
package org.bukkit.inventory.meta;

import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    public Component displayName;
    public List<? extends Component> lore;
    public Integer maxStackSize;
    final PersistentDataContainer data = new PersistentDataContainer();

    public void displayName(Component name) { displayName = name; }
    public void lore(List<? extends Component> lore) { this.lore = lore; }
    /**
     * Any size is accepted, unlike Bukkit, which rejects values outside 1 to 99.
     */
    public void setMaxStackSize(Integer size) { maxStackSize = size; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
