// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.persistence;

/** P is the stored (primitive) type, C the type callers see; here both are the same class. */
public final class PersistentDataType<P, C> {
    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>("INTEGER", Integer.class);
    public static final PersistentDataType<Long, Long> LONG = new PersistentDataType<>("LONG", Long.class);

    private final String name;
    private final Class<C> complexType;

    private PersistentDataType(String name, Class<C> complexType) {
        this.name = name;
        this.complexType = complexType;
    }

    public Class<C> getComplexType() {
        return complexType;
    }

    @Override
    public String toString() {
        return name;
    }
}
