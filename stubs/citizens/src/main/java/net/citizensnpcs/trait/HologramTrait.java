// Stand-in for Citizens' HologramTrait (stubs/citizens): keeps the text lines shown above an NPC.
package net.citizensnpcs.trait;

import java.util.ArrayList;
import java.util.List;

import net.citizensnpcs.api.trait.Trait;

public class HologramTrait extends Trait {
    private final List<String> lines = new ArrayList<>();

    public void clear() {
        lines.clear();
    }

    public void addLine(String text) {
        lines.add(text);
    }

    public List<String> getLines() {
        return List.copyOf(lines);
    }

    @Override
    public String toString() {
        return "hologram=" + getLines();
    }
}
