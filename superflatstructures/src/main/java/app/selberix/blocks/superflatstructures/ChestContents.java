/*
 * Maps chest slot index to the item stack placed there.
 */
package app.selberix.blocks.superflatstructures;

import java.util.Map;

import org.bukkit.inventory.ItemStack;

public record ChestContents(Map<Integer, ItemStack> items) {
}
