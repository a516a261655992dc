// Stand-in for the game server's API.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe {
    public final ItemStack result;
    public final Map<Character, Material> ingredients = new LinkedHashMap<>();
    public String[] rows;

    /**
     * The key is dropped, unlike Bukkit, which keeps it as the recipe's id.
     */
    public ShapedRecipe(NamespacedKey key, ItemStack result) { this.result = result; }
    public void shape(String... rows) { this.rows = rows; }
    public void setIngredient(char key, Material ingredient) { ingredients.put(key, ingredient); }
}
