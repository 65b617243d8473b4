// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
