// Stand-in for the game server's API.
package org.bukkit.potion;

public enum PotionEffectType { HASTE, SPEED, STRENGTH, RESISTANCE, GLOWING, HUNGER, SLOWNESS, MINING_FATIGUE }
