/*
 * Runs a level system for players. Each player name maps to an integer in memory that is mirrored
 * to players.yml: it is loaded once at enable and written back after every change. A repeating
 * task reads each online player's level every 40 ticks to apply buffs or debuffs and to broadcast
 * the coordinates of high-level players. Levels change through the withdraw and setmarks commands,
 * by right-clicking a tagged red dye, and on death, where a PvP death also drops a mark item and
 * starts a ten-minute damage grace. The mark item is recognised only by a byte stored under
 * markKey, which onEnable creates before any item is built.
 */
package me.plugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

public class Main extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Levels keyed by player name rather than UUID, so a renamed player starts over at 0. Commands
     * clamp values to MIN_MARKS..MAX_MARKS, but values loaded from the file are taken as they are.
     */
    private final HashMap<String, Integer> playerMarks = new HashMap<>();
    /**
     * Maps a victim's UUID to the UUID of the last player who hit them. onDeath falls back to it
     * when the game reports no killer, and the entry is cleared on death or quit.
     */
    private final Map<UUID, UUID> lastDamager = new HashMap<>();
    /**
     * Maps a victim's UUID to the wall-clock expiry time in milliseconds. Entries are not swept:
     * they are removed only when the holder attacks or is hit after expiry.
     */
    private final Map<UUID, Long> gracePeriod = new HashMap<>();
    private NamespacedKey markKey;
    private File dataFile;
    private FileConfiguration dataConfig;

    private static final int MAX_MARKS = 7;
    private static final int MIN_MARKS = -7;

    @Override
    public void onEnable() {
        // Every mark check compares the persistent-data byte under this key, so changing the key
        // string stops items made earlier from being recognised.
        this.markKey = new NamespacedKey(this, "is_blood_mark");
        Bukkit.getPluginManager().registerEvents(this, this);

        // Each command name must be declared in the plugin description; otherwise getCommand
        // returns null here.
        this.getCommand("getmark").setExecutor(this);
        this.getCommand("withdraw").setExecutor(this);
        this.getCommand("marks").setExecutor(this);
        this.getCommand("setmarks").setExecutor(this);

        // The file must exist and be parsed before loadPlayerData reads it. The recipe comes after
        // markKey is set because its result is built by createMarkItem.
        createPlayerDataFile();
        loadPlayerData();
        registerMarkRecipe();

        // --- HEARTBEAT & EFFECT ENGINE ---
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                int m = playerMarks.getOrDefault(p.getName(), 0);
                // Each effect lasts 100 ticks while this task repeats every 40, so effects stay
                // unbroken for as long as the level holds and fade within 5 seconds after it
                // drops.
                applyScalingEffects(p, m);

                // 54000 ticks is 45 minutes and 36000 is 30 minutes at 20 ticks per second. The 40-tick
                // timer runs once in the first 40 ticks of each, whatever tick it started on.
                long tick = Bukkit.getCurrentTick();
                // Level 6: 45 min alerts. Level 7+: 30 min alerts.
                if (m == 6 && tick % 54000 < 40) {
                    broadcastLeak(p, m);
                } else if (m >= MAX_MARKS && tick % 36000 < 40) {
                    broadcastLeak(p, m);
                }
            }
        }, 0L, 40L);
    }

    @Override
    public void onDisable() { savePlayerData(); }

    // --- PLAYER DATA FILE ---
    private void createPlayerDataFile() {
        // One flat YAML map with the player name as key and the level as value.
        dataFile = new File(getDataFolder(), "players.yml");
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            try { dataFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    private void loadPlayerData() {
        // Only top-level keys are read, matching the flat layout that savePlayerData writes.
        for (String key : dataConfig.getKeys(false)) {
            playerMarks.put(key, dataConfig.getInt(key));
        }
    }

    private void savePlayerData() {
        // Every in-memory entry is written and then the whole file is rewritten, so each call
        // costs a full save regardless of how many entries changed.
        for (Map.Entry<String, Integer> entry : playerMarks.entrySet()) {
            dataConfig.set(entry.getKey(), entry.getValue());
        }
        try { dataConfig.save(dataFile); } catch (IOException e) { e.printStackTrace(); }
    }

    private void broadcastLeak(Player p, int marks) {
        // Shows block X and Z only; the Y coordinate and the world are left out of the message.
        Bukkit.broadcast(Component.text("\u26a0\ufe0f [BOUNTY LEAK] ", NamedTextColor.GOLD, TextDecoration.BOLD)
                .append(Component.text(p.getName(), NamedTextColor.WHITE))
                .append(Component.text(" (Level " + marks + ") is at: " + p.getLocation().getBlockX() + " " + p.getLocation().getBlockZ(), NamedTextColor.RED)));
    }

    private void applyScalingEffects(Player p, int m) {
        if (m >= 1) p.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 100, 0, false, false, true));
        if (m >= 2) p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 0, false, false, true));
        if (m >= 3) p.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 100, 0, false, false, true));
        if (m >= 4) p.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 100, 1, false, false, true));
        if (m >= 5) p.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 100, 0, false, false, true));
        if (m == 6) p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 1, false, false, true));
        if (m >= MAX_MARKS) {
            p.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 100, 2, false, false, true));
            p.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 100, 0, false, false, true));
            p.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 100, 1, false, false, true));
        }

        if (m <= -1) p.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 100, 0, false, false, true));
        if (m <= -3) p.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 0, false, false, true));
        if (m <= -5) p.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 1, false, false, true));
        if (m <= MIN_MARKS) p.addPotionEffect(new PotionEffect(PotionEffectType.MINING_FATIGUE, 100, 0, false, false, true));
    }

    // --- COMMANDS ---
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Console and command blocks get no response, because only players are handled.
        if (!(sender instanceof Player p)) return true;
        String name = p.getName();

        // A non-op sender matches neither this block nor getmark, so the command ends with a plain
        // true and no message.
        if (command.getName().equalsIgnoreCase("setmarks") && p.isOp()) {
            if (args.length < 2) return false;
            // Clamps the parsed value into the allowed range; for example 30 becomes min(7, 30) =
            // 7 and -10 becomes max(-7, -10) = -7. The target name does not have to be online or
            // known.
            playerMarks.put(args[0], Math.max(MIN_MARKS, Math.min(MAX_MARKS, Integer.parseInt(args[1]))));
            p.sendMessage("\u00a7aSet " + args[0] + " to " + playerMarks.get(args[0]));
            savePlayerData();
            return true;
        }

        if (command.getName().equalsIgnoreCase("marks")) {
            int m = playerMarks.getOrDefault(name, 0);
            p.sendMessage("\u00a77Marks: " + (m >= 0 ? "\u00a7a" : "\u00a7c") + m);
            return true;
        }

        if (command.getName().equalsIgnoreCase("getmark") && p.isOp()) {
            // Integer.parseInt throws NumberFormatException on text that is not a number.
            int amount = (args.length > 0) ? Integer.parseInt(args[0]) : 1;
            ItemStack item = createMarkItem();
            item.setAmount(Math.min(64, amount));
            handleInventoryAdd(p, item);
            return true;
        }

        if (command.getName().equalsIgnoreCase("withdraw")) {
            int amount = (args.length > 0) ? Integer.parseInt(args[0]) : 1;
            int current = playerMarks.getOrDefault(name, 0);
            // Rejects zero, negative and over-balance requests. For example, with 5 marks,
            // withdrawing 3 leaves 2, and withdrawing 6 is refused.
            if (amount <= 0 || current <= 0 || amount > current) {
                p.sendMessage("\u00a7cWithdrawal failed! Not enough marks.");
                return true;
            }
            playerMarks.put(name, current - amount);
            ItemStack item = createMarkItem();
            item.setAmount(Math.min(64, amount));
            handleInventoryAdd(p, item);
            savePlayerData();
            p.sendMessage("\u00a7aWithdrew " + amount + " marks.");
        }
        return true;
    }

    private void handleInventoryAdd(Player p, ItemStack item) {
        // addItem returns any stacks that did not fit. They are dropped at the player's feet so
        // nothing is lost, and onMarkSpawn then makes those dropped marks glow and resist damage.
        HashMap<Integer, ItemStack> leftOver = p.getInventory().addItem(item);
        if (!leftOver.isEmpty()) {
            for (ItemStack stack : leftOver.values()) {
                p.getWorld().dropItemNaturally(p.getLocation(), stack);
            }
            p.sendMessage("\u00a76Inventory full! Items dropped at your feet.");
        }
    }

    // --- GRACE & DROP LOGIC ---
    @EventHandler
    public void onGraceDamage(EntityDamageByEntityEvent e) {
        if (e.getDamager() instanceof Player attacker) {
            // Attacking anyone ends the attacker's own grace at once, even if the target is not a
            // player.
            if (gracePeriod.containsKey(attacker.getUniqueId())) {
                gracePeriod.remove(attacker.getUniqueId());
                attacker.sendMessage(Component.text("\u2694\ufe0f Grace ended - you attacked!", NamedTextColor.GOLD));
            }
        }
        if (e.getEntity() instanceof Player victim && gracePeriod.containsKey(victim.getUniqueId())) {
            long expire = gracePeriod.get(victim.getUniqueId());
            if (System.currentTimeMillis() < expire) {
                e.setCancelled(true);
                if (e.getDamager() instanceof Player attacker) {
                    // The remaining time is whole seconds split into minutes and seconds; for
                    // example 125000 ms left becomes 125 s and shows as "2m 5s".
                    long sec = (expire - System.currentTimeMillis()) / 1000;
                    attacker.sendMessage(Component.text("\ud83d\udee1\ufe0f Player is in grace: " + (sec / 60) + "m " + (sec % 60) + "s", NamedTextColor.RED));
                }
            } else {
                // An expired entry is dropped lazily on the first hit after expiry, and that hit
                // goes through.
                gracePeriod.remove(victim.getUniqueId());
            }
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player victim = e.getEntity();
        // Prefers the game's credited killer, then the last player attacker stored by onDamage.
        // That stored entry has no age limit, so it can credit a hit from long before the death.
        UUID killerId = (victim.getKiller() != null) ? victim.getKiller().getUniqueId() : lastDamager.get(victim.getUniqueId());
        int current = playerMarks.getOrDefault(victim.getName(), 0);

        if (killerId != null) {
            // PVP Death -> Apply Grace
            if (current > MIN_MARKS) {
                playerMarks.put(victim.getName(), current - 1);
                victim.getWorld().dropItemNaturally(victim.getLocation(), createMarkItem());
                // Ten minutes is 600000 ms of wall-clock time, so time spent offline still counts
                // toward the expiry.
                gracePeriod.put(victim.getUniqueId(), System.currentTimeMillis() + (10 * 60 * 1000));
                victim.sendMessage(Component.text("\ud83d\udee1\ufe0f PvP Death: 10m Grace active!", NamedTextColor.GREEN));
            }
        } else {
            // Environmental Death
            if (current > 0) {
                playerMarks.put(victim.getName(), current - 1);
                victim.sendMessage(Component.text("\u2620\ufe0f Environmental Death: Mark lost.", NamedTextColor.RED));
            }
        }
        savePlayerData();
        lastDamager.remove(victim.getUniqueId());
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e) {
        // Only direct player hits are recorded. Damage from arrows or other projectiles has a
        // projectile entity as the damager, so it is not recorded.
        if (e.getEntity() instanceof Player victim && e.getDamager() instanceof Player attacker) {
            lastDamager.put(victim.getUniqueId(), attacker.getUniqueId());
        }
    }

    @EventHandler public void onQuit(PlayerQuitEvent e) { lastDamager.remove(e.getPlayer().getUniqueId()); }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        ItemStack item = e.getItem();
        // Matching "RIGHT" in the action name accepts right clicks both in the air and on a block.
        if (item == null || item.getType() != Material.RED_DYE || !e.getAction().name().contains("RIGHT")) return;
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.getPersistentDataContainer().has(markKey, PersistentDataType.BYTE)) {
            int current = playerMarks.getOrDefault(e.getPlayer().getName(), 0);
            // At the cap the event is not cancelled, so the dye's normal use still takes place.
            if (current >= MAX_MARKS) { e.getPlayer().sendMessage("\u00a7cMax blood reached!"); return; }
            // Cancelling stops the vanilla dye interaction from firing on the same click as the
            // level-up.
            e.setCancelled(true);
            // Removes the used item from the stack; an amount of 0 clears the stack.
            item.setAmount(item.getAmount() - 1);
            playerMarks.put(e.getPlayer().getName(), current + 1);
            savePlayerData();
            e.getPlayer().sendMessage("\u00a7a\u00a7lLEVEL UP! \u00a77Level: \u00a7c" + (current + 1));
        }
    }

    public ItemStack createMarkItem() {
        ItemStack item = new ItemStack(Material.RED_DYE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text("Blood Mark", NamedTextColor.RED, TextDecoration.BOLD).decoration(TextDecoration.ITALIC, false));
            meta.lore(List.of(Component.text("Consume to gain power.", NamedTextColor.GRAY)));
            // A max stack size of 1 keeps marks from stacking even though they share the same
            // metadata.
            meta.setMaxStackSize(1);
            // This byte is the sole marker that onInteract, onMarkSpawn and onFire check. The name
            // and lore are cosmetic only.
            meta.getPersistentDataContainer().set(markKey, PersistentDataType.BYTE, (byte) 1);
            item.setItemMeta(meta);
        }
        return item;
    }

    private void registerMarkRecipe() {
        ShapedRecipe r = new ShapedRecipe(new NamespacedKey(this, "blood_recipe"), createMarkItem());
        // Diamond blocks in the corners, netherite ingots on the edges and a netherite block in
        // the centre.
        r.shape("DBD", "BNB", "DBD");
        r.setIngredient('D', Material.DIAMOND_BLOCK);
        r.setIngredient('B', Material.NETHERITE_INGOT);
        r.setIngredient('N', Material.NETHERITE_BLOCK);
        Bukkit.addRecipe(r);
    }

    @EventHandler
    public void onMarkSpawn(ItemSpawnEvent e) {
        // Covers every tagged item that appears in the world, including PvP death drops and
        // overflow from handleInventoryAdd.
        if (e.getEntity().getItemStack().hasItemMeta() && e.getEntity().getItemStack().getItemMeta().getPersistentDataContainer().has(markKey, PersistentDataType.BYTE)) {
            e.getEntity().setGlowing(true);
            e.getEntity().setInvulnerable(true);
        }
    }

    @EventHandler
    public void onFire(EntityDamageEvent e) {
        if (e.getEntity() instanceof Item itemEntity) {
            if (itemEntity.getItemStack().hasItemMeta() && itemEntity.getItemStack().getItemMeta().getPersistentDataContainer().has(markKey, PersistentDataType.BYTE)) {
                // Other damage causes are left to the invulnerable flag set in onMarkSpawn.
                if (e.getCause() == EntityDamageEvent.DamageCause.FIRE || e.getCause() == EntityDamageEvent.DamageCause.LAVA) e.setCancelled(true);
            }
        }
    }
}
