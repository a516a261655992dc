// Stand-in for the game server's API.
package org.bukkit.inventory;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    Material type;
    int amount = 1;
    ItemMeta meta;

    public ItemStack(Material type) { this.type = type; }
    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; if (amount <= 0) type = Material.AIR; }
    public boolean hasItemMeta() { return meta != null; }
    public ItemMeta getItemMeta() { return meta != null ? meta : new ItemMeta(); }
    public void setItemMeta(ItemMeta meta) { this.meta = meta; }
    public int getMaxStackSize() { return meta != null && meta.maxStackSize != null ? meta.maxStackSize : 64; }

    @Override
    public ItemStack clone() {
        // Shallow: the copy shares its meta, unlike Bukkit, which clones the meta.
        try { return (ItemStack) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }

    @Override
    public String toString() {
        return (meta != null && meta.displayName != null ? PlainTextComponentSerializer.plainText().serialize(meta.displayName) : type.name()) + " x" + amount;
    }
}
