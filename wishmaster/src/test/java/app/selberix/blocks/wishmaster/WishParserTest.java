/*
 * Checks that WishParser turns free-text wishes into WishResult records, compared by record
 * equality. The parser is built with a cap of 10, which limits enchantment levels. The tests cover
 * recognition of each kind of wish, which rule wins when several match, clamping of levels and
 * counts, and the fallback for text that matches nothing.
 */
package app.selberix.blocks.wishmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.bukkit.World.Environment.NETHER;
import static org.bukkit.World.Environment.NORMAL;

import app.selberix.blocks.wishmaster.WishResult.ApplyEffect;
import app.selberix.blocks.wishmaster.WishResult.EffectType;
import app.selberix.blocks.wishmaster.WishResult.GiveItems;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.generator.structure.Structure;
import org.junit.jupiter.api.Test;

class WishParserTest {

    /**
     * The argument caps enchantment levels; clampsLevelsAndCounts shows sharpness 255 coming out
     * as 10.
     */
    private final WishParser parser = new WishParser(10);

    @Test
    void recognisesEachKindOfWish() {
        assertEquals(new GiveItems(Material.DIAMOND, 1), parser.parse("a diamond"));
        // Plural item names and uncountable ones such as glass both resolve to a material with the
        // given count.
        assertEquals(new GiveItems(Material.IRON_INGOT, 10), parser.parse("10 iron ingots"));
        assertEquals(new GiveItems(Material.GLASS, 10), parser.parse("10 glass"));
        // "A stack of" means a count of 64.
        assertEquals(new GiveItems(Material.ARROW, 64), parser.parse("a stack of arrows"));
        assertEquals(new GiveItems(Material.GLASS, 64), parser.parse("a stack of glass"));
        assertEquals(new GiveItems(Material.IRON_SWORD, 1,
                        Registry.ENCHANTMENT.get(NamespacedKey.minecraft("sharpness")), 5),
                parser.parse("an iron sword with sharpness 5"));
        assertEquals(new GiveItems(Material.FISHING_ROD, 1, null, 3), parser.parse("a fishing rod with luck o' the sea 3"));
        assertEquals(new WishResult.FullArmor(Material.DIAMOND_HELMET, Material.DIAMOND_CHESTPLATE,
                Material.DIAMOND_LEGGINGS, Material.DIAMOND_BOOTS), parser.parse("full diamond armor"));
        // An armour tier with no matching set falls back to the iron set.
        assertEquals(new WishResult.FullArmor(Material.IRON_HELMET, Material.IRON_CHESTPLATE,
                Material.IRON_LEGGINGS, Material.IRON_BOOTS), parser.parse("full wooden armor"));
        assertEquals(new WishResult.BuildHouse(Material.STONE), parser.parse("a house made of stone"));
        // Short names such as "cobble" resolve to their full material.
        assertEquals(new WishResult.BuildHouse(Material.COBBLESTONE), parser.parse("build me a house of cobble"));
        // An unknown building material falls back to oak planks rather than giving Unknown.
        assertEquals(new WishResult.BuildHouse(Material.OAK_PLANKS), parser.parse("a house of marshmallow"));
        assertEquals(new ApplyEffect(EffectType.FLY), parser.parse("I want to fly"));
        assertEquals(new ApplyEffect(EffectType.SPEED), parser.parse("super speed"));
        assertEquals(new ApplyEffect(EffectType.STRENGTH), parser.parse("strength"));
        assertEquals(new ApplyEffect(EffectType.INVISIBILITY), parser.parse("invisibility"));
        assertEquals(new ApplyEffect(EffectType.HEAL), parser.parse("heal me"));
        assertEquals(new ApplyEffect(EffectType.IMMORTALITY), parser.parse("immortality"));
        // A money wish carries no amount; the amount paid is decided elsewhere (WishmasterTest w6
        // shows 10000).
        assertEquals(new WishResult.GiveMoney(), parser.parse("a million dollars"));
        assertEquals(new WishResult.Teleport(WishResult.TeleportType.SPAWN), parser.parse("go to spawn"));
        assertEquals(new WishResult.Teleport(WishResult.TeleportType.HOME), parser.parse("go home"));
        assertEquals(new WishResult.Teleport(WishResult.TeleportType.SPAWN), parser.parse("tp spawn"));
        assertEquals(new WishResult.Teleport(WishResult.TeleportType.HOME), parser.parse("tp home"));
        assertEquals(new WishResult.WorldPeace(), parser.parse("world peace"));
        assertEquals(new WishResult.SpawnHorse(), parser.parse("a pony"));
        assertEquals(new WishResult.DiamondRain(), parser.parse("diamonds"));
        assertEquals(new WishResult.MoreWishes(), parser.parse("more wishes"));
        // A structure result carries the structure, its display name and the world environment it
        // needs.
        assertEquals(new WishResult.SpawnStructure(Structure.VILLAGE_PLAINS, "village", NORMAL),
                parser.parse("a village"));
        assertEquals(new WishResult.SpawnStructure(Structure.FORTRESS, "nether fortress", NETHER),
                parser.parse("give me a nether fortress"));
    }

    @Test
    void earlierChecksWinWhereTwoCouldMatch() {
        // The text also names a diamond, but the check for more wishes runs earlier and wins.
        assertEquals(new WishResult.MoreWishes(), parser.parse("a diamond and more wishes"));
        // A healing potion counts as the heal effect, not as an item wish.
        assertEquals(new ApplyEffect(EffectType.HEAL), parser.parse("a potion of healing"));
        // Diamond rain only for the bare word; a count makes it an item wish.
        assertEquals(new GiveItems(Material.DIAMOND, 100), parser.parse("100 diamonds"));
        // The longest alias is tried first, and aliases only match whole words.
        assertEquals(new WishResult.SpawnStructure(Structure.VILLAGE_DESERT, "desert village", NORMAL),
                parser.parse("find the village desert"));
        // "villager" contains "village" but is not the whole word, so no structure matches.
        assertEquals(new WishResult.Unknown("a villager"), parser.parse("a villager"));
    }

    @Test
    void clampsLevelsAndCounts() {
        assertEquals(new GiveItems(Material.IRON_SWORD, 1,
                        Registry.ENCHANTMENT.get(NamespacedKey.minecraft("sharpness")), 10),
                parser.parse("an iron sword with sharp 255"));
        // 36 * 64 = 2304 is the cap on item counts, one full 36-slot inventory of 64-stacks.
        assertEquals(new GiveItems(Material.ARROW, 36 * 64), parser.parse("5000 arrows"));
        // A count too large for an int still clamps to 2304 instead of failing to parse.
        assertEquals(new GiveItems(Material.ARROW, 36 * 64), parser.parse("99999999999 arrows"));
    }

    @Test
    void unknownAndEmptyWishesKeepTheOriginalText() {
        assertEquals(new WishResult.Unknown("a flibbertigibbet"), parser.parse("a flibbertigibbet"));
        // Whitespace-only input yields Unknown with the text kept unchanged, not trimmed.
        assertEquals(new WishResult.Unknown("   "), parser.parse("   "));
    }
}
