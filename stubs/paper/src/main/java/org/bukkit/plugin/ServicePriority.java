// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
