// Stand-in for the game server's API.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import org.bukkit.Material;

public class PlayerInventory {
    final ItemStack[] slots = new ItemStack[36];

    public HashMap<Integer, ItemStack> addItem(ItemStack item) {
        ItemStack rest = item.clone();
        for (int i = 0; i < slots.length && rest.getAmount() > 0; i++) {
            // Only empty slots are filled, unlike Bukkit, which first tops up matching stacks.
            if (slots[i] != null && slots[i].getType() != Material.AIR) continue;
            slots[i] = item.clone();
            slots[i].setAmount(Math.min(rest.getAmount(), item.getMaxStackSize()));
            rest.setAmount(rest.getAmount() - slots[i].getAmount());
        }
        return rest.getAmount() > 0 ? new HashMap<>(Map.of(0, rest)) : new HashMap<>();
    }

    public ItemStack first() { return stacks().findFirst().orElse(null); }
    Stream<ItemStack> stacks() { return Arrays.stream(slots).filter(s -> s != null && s.getType() != Material.AIR); }
    @Override public String toString() { return stacks().toList().toString(); }
}
