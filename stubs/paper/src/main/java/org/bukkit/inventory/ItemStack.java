// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta; // null or non-empty

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = Objects.requireNonNull(type, "type");
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = Objects.requireNonNull(type, "type");
        if (type.isAir()) meta = null;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy (empty when the item has none); null for air. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta == null ? new ItemMeta() : meta.clone();
    }

    /** Stores a copy; null or an empty meta clears it. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null || itemMeta.isEmpty() || type.isAir() ? null : itemMeta.clone();
        // Always true here; Bukkit returns false when the meta does not apply to the item's type.
        return true;
    }

    /** Same type and meta; the amount is ignored. */
    public boolean isSimilar(ItemStack other) {
        return other != null && (other == this || other.type == type && Objects.equals(other.meta, meta));
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            if (meta != null) copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && s.amount == amount && isSimilar(s);
    }

    @Override
    public int hashCode() {
        return (31 * type.hashCode() + amount) * 31 + Objects.hashCode(meta);
    }

    /** e.g. 10x IRON_INGOT, 1x DIAMOND_SWORD "Excalibur" [sharpness 5] */
    @Override
    public String toString() {
        // Bukkit formats this text differently, as ItemStack{TYPE x amount, meta}.
        StringBuilder sb = new StringBuilder().append(amount).append("x ").append(type);
        if (meta != null && meta.hasDisplayName()) {
            sb.append(" \"").append(PlainTextComponentSerializer.plainText().serialize(meta.displayName())).append('"');
        }
        if (meta != null && !meta.getEnchants().isEmpty()) {
            sb.append(meta.getEnchants().entrySet().stream()
                .map((Map.Entry<org.bukkit.enchantments.Enchantment, Integer> e) -> e.getKey().getKey().getKey() + " " + e.getValue())
                .collect(Collectors.joining(", ", " [", "]")));
        }
        return sb.toString();
    }
}
