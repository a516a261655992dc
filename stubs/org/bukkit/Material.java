// Stand-in for the game server's API.
package org.bukkit;

public enum Material { AIR, RED_DYE, DIAMOND_BLOCK, NETHERITE_INGOT, NETHERITE_BLOCK }
