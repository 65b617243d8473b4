// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.block.data;

public interface Bisected extends BlockData {
    Half getHalf();

    void setHalf(Half half);

    enum Half {
        TOP, BOTTOM
    }
}
