// Stand-in for the game server's API.
package org.bukkit.event.block;

public enum Action { RIGHT_CLICK_AIR }
