// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.generator.structure;

import java.util.Objects;

import org.bukkit.util.BoundingBox;

/**
 * Bukkit declares this an interface; here it is a constructible class.
 */
public class GeneratedStructure {
    private final Structure structure;
    private final BoundingBox boundingBox;

    public GeneratedStructure(Structure structure, BoundingBox boundingBox) {
        this.structure = Objects.requireNonNull(structure, "structure");
        this.boundingBox = Objects.requireNonNull(boundingBox, "boundingBox");
    }

    public Structure getStructure() {
        return structure;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    @Override
    public String toString() {
        return structure + " " + boundingBox;
    }
}
