// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.inventory.meta;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import org.bukkit.enchantments.Enchantment;

/** Display name and enchantments; ItemStack hands out copies. */
public class ItemMeta implements Cloneable {
    private Component displayName;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    /** Without ignoreLevelRestriction only levels 1..max are accepted. True when the meta changed. */
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        Objects.requireNonNull(ench, "enchantment");
        if (!ignoreLevelRestriction && (level < 1 || level > ench.getMaxLevel())) return false;
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    /** 0 when absent. */
    public int getEnchantLevel(Enchantment ench) {
        return enchants.getOrDefault(ench, 0);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(enchants));
    }

    /** True when nothing is set, so the item counts as having no meta. */
    public boolean isEmpty() {
        return displayName == null && enchants.isEmpty();
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.enchants = new LinkedHashMap<>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(m.displayName, displayName) && m.enchants.equals(enchants);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(displayName) + enchants.hashCode();
    }
}
