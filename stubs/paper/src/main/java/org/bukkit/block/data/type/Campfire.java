// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;

public interface Campfire extends Directional {
    boolean isLit();

    void setLit(boolean lit);
}
