// Stand-in for the game server's API.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements Entity, CommandSender {
    final String name;
    final boolean op;
    final PlayerInventory inventory = new PlayerInventory();
    final Map<PotionEffectType, Map<Integer, Long>> effects = new TreeMap<>();
    public Player killer;

    public Player(String name, boolean op) { this.name = name; this.op = op; }
    public String getName() { return name; }
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }
    public boolean isOp() { return op; }
    /**
     * Prints to the server output with § codes removed instead of reaching a client.
     */
    public void sendMessage(String message) { Bukkit.getServer().out.println("[" + name + "] " + message.replaceAll("\u00a7.", "")); }
    public void sendMessage(Component message) { sendMessage(PlainTextComponentSerializer.plainText().serialize(message)); }
    public PlayerInventory getInventory() { return inventory; }
    public World getWorld() { return Bukkit.getServer().world; }
    /**
     * Every player stands at the world spawn, unlike Bukkit, which gives the real position.
     */
    public Location getLocation() { return getWorld().spawn; }
    public Player getKiller() { return killer; }

    public void addPotionEffect(PotionEffect effect) {
        effects.computeIfAbsent(effect.type(), t -> new HashMap<>()).merge(effect.amplifier(), (long) Bukkit.getCurrentTick() + effect.duration(), Math::max);
    }

    public Map<PotionEffectType, Integer> effects() {
        Map<PotionEffectType, Integer> levels = new TreeMap<>();
        effects.forEach((type, ends) -> ends.forEach((amplifier, end) -> {
            if (end > Bukkit.getCurrentTick()) levels.merge(type, amplifier + 1, Math::max);
        }));
        return levels;
    }
}
