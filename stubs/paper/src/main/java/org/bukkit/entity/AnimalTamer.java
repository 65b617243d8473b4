// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.entity;

import java.util.UUID;

public interface AnimalTamer {
    String getName();

    UUID getUniqueId();
}
