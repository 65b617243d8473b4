// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();

    boolean asBoolean();

    String asString();

    Plugin getOwningPlugin();
}
