// Stand-in for Citizens' Equipment trait (stubs/citizens): keeps the item set per slot.
package net.citizensnpcs.api.trait.trait;

import java.util.EnumMap;
import java.util.Map;
import java.util.StringJoiner;

import net.citizensnpcs.api.trait.Trait;

import org.bukkit.inventory.ItemStack;

public class Equipment extends Trait {
    public enum EquipmentSlot { HAND, OFF_HAND, HELMET, CHESTPLATE, LEGGINGS, BOOTS }

    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    /**
     * In this stub the item is only stored; Citizens also puts it on the spawned entity.
     */
    public void set(EquipmentSlot slot, ItemStack item) {
        if (item == null) {
            items.remove(slot);
        } else {
            items.put(slot, item);
        }
    }

    public ItemStack get(EquipmentSlot slot) {
        return items.get(slot);
    }

    @Override
    public String toString() {
        StringJoiner out = new StringJoiner(",", "equipment={", "}");
        for (EquipmentSlot slot : items.keySet()) {
            out.add(slot + "=" + get(slot));
        }
        return out.toString();
    }
}
