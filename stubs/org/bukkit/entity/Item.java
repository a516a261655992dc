// Stand-in for the game server's API.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class Item implements Entity {
    final ItemStack stack;
    boolean glowing, invulnerable;

    public Item(ItemStack stack) { this.stack = stack; }
    public ItemStack getItemStack() { return stack; }
    /**
     * Only stores a flag; Bukkit changes the live entity.
     */
    public void setGlowing(boolean glowing) { this.glowing = glowing; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    @Override public String toString() { return stack + " glowing=" + glowing + " invulnerable=" + invulnerable; }
}
