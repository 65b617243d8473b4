// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.attribute;

/** No modifiers exist here, so the value is the base value given at creation. */
public class AttributeInstance {
    private final double value;

    public AttributeInstance(Attribute attribute, double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
