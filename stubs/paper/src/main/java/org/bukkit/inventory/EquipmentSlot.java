// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD, BODY
}
