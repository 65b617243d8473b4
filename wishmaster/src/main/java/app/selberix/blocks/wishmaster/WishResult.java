/*
 * Closed set of outcomes that WishParser returns, one record per kind of wish, each carrying only
 * the data that outcome needs. Being sealed, it lets a switch over a result cover every record
 * without a default branch.
 */
package app.selberix.blocks.wishmaster;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.generator.structure.Structure;

public sealed interface WishResult {

    /**
     * enchantment is null from the two-argument form or from an unresolved name; enchantLevel is
     * then 0 or the parsed level.
     */
    record GiveItems(Material material, int amount, Enchantment enchantment, int enchantLevel) implements WishResult {
        public GiveItems(Material material, int amount) {
            this(material, amount, null, 0);
        }
    }

    record FullArmor(Material helmet, Material chestplate, Material leggings, Material boots) implements WishResult {}

    record ApplyEffect(EffectType effectType) implements WishResult {}

    record Teleport(TeleportType type) implements WishResult {}

    record BuildHouse(Material blockMaterial) implements WishResult {}

    record SpawnStructure(Structure structure, String displayName, World.Environment requiredDimension) implements WishResult {}

    record GiveMoney() implements WishResult {}

    record MoreWishes() implements WishResult {}

    record WorldPeace() implements WishResult {}

    record SpawnHorse() implements WishResult {}

    record DiamondRain() implements WishResult {}

    /**
     * Holds the wish exactly as given, untrimmed.
     */
    record Unknown(String originalWish) implements WishResult {}

    enum EffectType {
        FLY, SPEED, STRENGTH, INVISIBILITY, HEAL, IMMORTALITY
    }

    enum TeleportType {
        SPAWN, HOME
    }
}
