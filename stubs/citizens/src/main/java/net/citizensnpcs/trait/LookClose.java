// Stand-in for Citizens' LookClose trait (stubs/citizens): whether an NPC faces nearby players, and within what range.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.trait.Trait;

public class LookClose extends Trait {
    private boolean enabled;
    private int range = 10;

    public void lookClose(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRange(int range) {
        this.range = range;
    }

    @Override
    public String toString() {
        return "lookClose=" + enabled + " range=" + range;
    }
}
