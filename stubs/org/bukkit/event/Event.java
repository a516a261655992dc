// Stand-in for the game server's API.
package org.bukkit.event;

public abstract class Event {
    boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
