// Stand-in for the game server: loads the plug-in of plugin.yml and runs a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final PrintStream out;
    public final World world = new World();
    public final JavaPlugin plugin;
    final Map<String, Player> players = new LinkedHashMap<>();
    final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    final Map<Runnable, long[]> timers = new LinkedHashMap<>();
    final List<ShapedRecipe> recipes = new ArrayList<>();
    int tick;

    public static void main(String[] args) throws Exception {
        new Server(new File(args.length > 0 ? args[0] : "plugins"), System.out).console(new BufferedReader(new InputStreamReader(System.in)));
    }

    public Server(File folder, PrintStream out) throws ReflectiveOperationException {
        Bukkit.server = this;
        this.out = out;
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(description, new File(folder, (String) description.get("name")));
        plugin.onEnable();
    }

    /**
     * Timers are keyed by the Runnable, so scheduling the same one twice replaces its timer, and
     * nothing is returned, unlike Bukkit's scheduler, which returns a BukkitTask for each call.
     */
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { timers.put(task, new long[] {tick + delay, period}); }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) if (m.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(listener, m));
    }

    /**
     * Handlers run in list order without priorities, and a handler's exception aborts the rest and
     * reaches the console as "cannot run", unlike Bukkit, which sorts by EventPriority and logs
     * the error before going on.
     */
    public <T extends Event> T call(T event) {
        for (Map.Entry<Listener, Method> h : handlers) {
            if (!h.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try { h.getValue().invoke(h.getKey(), event); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
        }
        return event;
    }

    void tick(long count) {
        for (long i = 0; i < count; i++, tick++) timers.forEach((task, t) -> { if (tick >= t[0]) { t[0] += t[1]; task.run(); } });
    }

    public void console(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            String[] a = line.trim().split(" +");
            Player p = players.get(a.length > 1 ? a[1] : "");
            try {
                switch (a[0]) {
                    case "join" -> players.put(a[1], new Player(a[1], a.length > 2 && a[2].equals("op")));
                    case "quit" -> { call(new PlayerQuitEvent(p)); players.remove(a[1]); }
                    case "tick" -> tick(Long.parseLong(a[1]));
                    case "hit" -> { if (call(new EntityDamageByEntityEvent(p, players.get(a[2]), DamageCause.ENTITY_ATTACK)).isCancelled()) out.println("hit cancelled"); }
                    case "die" -> { p.killer = a.length > 2 ? players.get(a[2]) : null; call(new PlayerDeathEvent(p)); }
                    case "use" -> call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().first()));
                    case "give" -> p.getInventory().addItem(new ItemStack(Material.valueOf(a[2])));
                    case "drop" -> { ItemStack s = p.getInventory().first(); world.dropItemNaturally(p.getLocation(), s.clone()); s.setAmount(0); }
                    case "craft" -> {
                        ShapedRecipe r = recipes.get(0);
                        out.println(String.join("/", r.rows) + " " + r.ingredients);
                        p.getInventory().addItem(r.result.clone());
                    }
                    case "drops" -> world.items.forEach(out::println);
                    case "burn" -> world.items.removeIf(i -> !call(new EntityDamageEvent(i, DamageCause.LAVA)).isCancelled());
                    case "show" -> out.println(a[1] + " effects " + p.effects() + " inventory " + p.getInventory());
                    default -> plugin.getCommand(a[1].substring(1)).execute(players.get(a[0]), a[1].substring(1), Arrays.copyOfRange(a, 2, a.length));
                }
            } catch (RuntimeException e) {
                out.println("cannot run: " + e);
            }
        }
        plugin.onDisable();
    }
}
