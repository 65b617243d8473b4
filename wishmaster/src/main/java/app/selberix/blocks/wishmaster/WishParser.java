/*
 * Turns a free-text wish into one WishResult by testing fixed regular expressions in a set order
 * and returning the first hit. parse trims the text and first checks the keyword wishes: more
 * wishes, peace, diamonds, horse, teleports, effects and money. It then tries houses, then
 * structure aliases from a static table ordered longest first, then the armor and item phrasings.
 * The item branches share parseMaterial and parseEnchantment, which turn names into Bukkit
 * material and enchantment keys and fall back to short alias switches. Text that no branch
 * resolves comes back as Unknown holding the untrimmed wish, and the only instance state is the
 * enchant level cap given to the constructor.
 */
package app.selberix.blocks.wishmaster;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.generator.structure.Structure;

import static org.bukkit.World.Environment.NETHER;
import static org.bukkit.World.Environment.NORMAL;
import static org.bukkit.World.Environment.THE_END;

public class WishParser {

    /**
     * Whole-wish pattern of article, item name, "with", enchantment name and a digit level: "a
     * diamond sword with sharpness 5" gives the groups "diamond sword", "sharpness" and "5". The
     * lazy groups let multi-word names through, and because parse uses matches(), the level must
     * be the last token.
     */
    private static final Pattern ITEM_WITH_ENCHANT = Pattern.compile(
        "(?:a|an)\\s+(.+?)\\s+with\\s+(.+?)\\s+(\\d+)",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * The name keeps a trailing "s" for parseMaterial, which tries the name without it: "10 iron
     * ingots" captures "iron ingots", "10 glass" captures "glass".
     */
    private static final Pattern COUNTED_ITEMS = Pattern.compile(
        "(\\d+)\\s+(.+)$",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * Keeps a trailing "s" the same way: "a stack of arrows" captures "arrows".
     */
    private static final Pattern STACK_OF_ITEMS = Pattern.compile(
        "(?:a\\s+)?stack\\s+of\\s+(.+)$",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * Catch-all for "a" or "an" followed by anything; parse tries it last, so the enchant, stack
     * and counted forms get the same text first.
     */
    private static final Pattern SIMPLE_ITEM = Pattern.compile(
        "(?:a|an)\\s+(.+)",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * "full diamond armor" and "a full set of iron armor" both capture only the material word,
     * because the optional "set of" is consumed before the lazy group.
     */
    private static final Pattern FULL_ARMOR = Pattern.compile(
        "(?:a\\s+)?full(?:\\s+set\\s+of)?\\s+(.+?)\\s+armor",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * Used with matches(), so it rejects any wish that starts with "build"; BUILD_HOUSE_PATTERN
     * covers those.
     */
    private static final Pattern HOUSE_PATTERN = Pattern.compile(
        "(?:a\\s+)?house\\s+(?:made\\s+of|of)\\s+(.+)",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * "made" and "of" are both optional, so "build me a house stone" also captures "stone"; some
     * text must follow "house", so a bare "build a house" does not match.
     */
    private static final Pattern BUILD_HOUSE_PATTERN = Pattern.compile(
        "build\\s+(?:me\\s+)?(?:a\\s+)?house\\s+(?:made\\s+)?(?:of\\s+)?(.+)",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * The optional "i want to" prefix binds only to "fly"; with find(), any occurrence of "fly" or
     * "flight" in the wish selects FLY.
     */
    private static final Pattern FLY_PATTERN = Pattern.compile(
        "(?:i\\s+want\\s+to\\s+)?fly|flight|flying",
        Pattern.CASE_INSENSITIVE
    );

    private static final Pattern SPEED_PATTERN = Pattern.compile(
        "(?:super\\s+)?speed|fast|quick",
        Pattern.CASE_INSENSITIVE
    );

    private static final Pattern STRENGTH_PATTERN = Pattern.compile(
        "strength|strong|be\\s+strong|powerful",
        Pattern.CASE_INSENSITIVE
    );

    private static final Pattern INVISIBILITY_PATTERN = Pattern.compile(
        "invisibility|invisible|stealth",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * Tested after IMMORTALITY_PATTERN, so "invincible health" becomes immortality rather than a
     * heal.
     */
    private static final Pattern HEAL_PATTERN = Pattern.compile(
        "heal(?:\\s+me)?|full\\s+health|health",
        Pattern.CASE_INSENSITIVE
    );

    private static final Pattern IMMORTALITY_PATTERN = Pattern.compile(
        "immortality|immortal|be\\s+immortal|invincible",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * "$" followed by digits, such as "$500", counts, but the amount is not captured because
     * GiveMoney carries no value.
     */
    private static final Pattern MONEY_PATTERN = Pattern.compile(
        "\\$\\d+|be\\s+rich|rich|(?:a\\s+)?million\\s+dollars?|money|wealth",
        Pattern.CASE_INSENSITIVE
    );

    private static final Pattern SPAWN_PATTERN = Pattern.compile(
        "(?:go\\s+to|teleport\\s+to|tp(?:\\s+to)?)\\s+spawn",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * "go home" is accepted without "to"; SPAWN_PATTERN is tested first, so "tp to spawn then go
     * home" teleports to spawn.
     */
    private static final Pattern HOME_PATTERN = Pattern.compile(
        "(?:go\\s+to|teleport\\s+to|tp(?:\\s+to)?)\\s+home|go\\s+home",
        Pattern.CASE_INSENSITIVE
    );

    private static final Pattern WORLD_PEACE = Pattern.compile(
        "world\\s+peace",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * Tested before every other pattern, so a wish that mentions more wishes wins over anything
     * else in it.
     */
    private static final Pattern MORE_WISHES = Pattern.compile(
        "more\\s+wishes?|infinite\\s+wishes?|unlimited\\s+wishes?",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * Used with matches(), so "pony" and "a horse" count, but "a pony please" does not.
     */
    private static final Pattern PONY_PATTERN = Pattern.compile(
        "(?:a\\s+)?(?:pony|horse)",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * Used with matches(), so only the bare words "diamond" or "diamonds" trigger rain; "100
     * diamonds" goes on to the counted-items branch.
     */
    private static final Pattern DIAMONDS_PATTERN = Pattern.compile(
        "diamonds?$",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * Maps each lower-case alias to its structure, in longest-alias-first insertion order; the
     * substring scan in parseStructureWish depends on that order, so the map must stay a
     * LinkedHashMap filled from the sorted list.
     */
    private static final Map<String, StructureEntry> STRUCTURE_ALIASES;

    /**
     * Row used only while the static block builds the map; each one becomes a StructureEntry keyed
     * by its alias.
     */
    private record AliasEntry(String alias, Structure structure, String displayName, World.Environment dimension) {}

    private record StructureEntry(Structure structure, String displayName, World.Environment dimension) {}

    static {
        List<AliasEntry> entries = new ArrayList<>();

        // Overworld structures
        entries.add(new AliasEntry("village", Structure.VILLAGE_PLAINS, "village", NORMAL));
        // Article-prefixed copies let the exact lookup accept "a village" as typed, and they rank
        // above the bare alias in the substring scan.
        entries.add(new AliasEntry("a village", Structure.VILLAGE_PLAINS, "village", NORMAL));
        entries.add(new AliasEntry("village plains", Structure.VILLAGE_PLAINS, "plains village", NORMAL));
        entries.add(new AliasEntry("village desert", Structure.VILLAGE_DESERT, "desert village", NORMAL));
        entries.add(new AliasEntry("village savanna", Structure.VILLAGE_SAVANNA, "savanna village", NORMAL));
        entries.add(new AliasEntry("village snowy", Structure.VILLAGE_SNOWY, "snowy village", NORMAL));
        entries.add(new AliasEntry("village taiga", Structure.VILLAGE_TAIGA, "taiga village", NORMAL));
        entries.add(new AliasEntry("spawn a village", Structure.VILLAGE_PLAINS, "village", NORMAL));
        entries.add(new AliasEntry("mansion", Structure.MANSION, "woodland mansion", NORMAL));
        entries.add(new AliasEntry("a mansion", Structure.MANSION, "woodland mansion", NORMAL));
        entries.add(new AliasEntry("woodland mansion", Structure.MANSION, "woodland mansion", NORMAL));
        entries.add(new AliasEntry("stronghold", Structure.STRONGHOLD, "stronghold", NORMAL));
        entries.add(new AliasEntry("a stronghold", Structure.STRONGHOLD, "stronghold", NORMAL));
        entries.add(new AliasEntry("shipwreck", Structure.SHIPWRECK, "shipwreck", NORMAL));
        entries.add(new AliasEntry("a shipwreck", Structure.SHIPWRECK, "shipwreck", NORMAL));
        entries.add(new AliasEntry("ruined portal", Structure.RUINED_PORTAL, "ruined portal", NORMAL));
        entries.add(new AliasEntry("a ruined portal", Structure.RUINED_PORTAL, "ruined portal", NORMAL));
        entries.add(new AliasEntry("ancient city", Structure.ANCIENT_CITY, "ancient city", NORMAL));
        entries.add(new AliasEntry("an ancient city", Structure.ANCIENT_CITY, "ancient city", NORMAL));
        entries.add(new AliasEntry("mineshaft", Structure.MINESHAFT, "mineshaft", NORMAL));
        entries.add(new AliasEntry("a mineshaft", Structure.MINESHAFT, "mineshaft", NORMAL));
        entries.add(new AliasEntry("pillager outpost", Structure.PILLAGER_OUTPOST, "pillager outpost", NORMAL));
        entries.add(new AliasEntry("a pillager outpost", Structure.PILLAGER_OUTPOST, "pillager outpost", NORMAL));
        entries.add(new AliasEntry("outpost", Structure.PILLAGER_OUTPOST, "pillager outpost", NORMAL));
        entries.add(new AliasEntry("an outpost", Structure.PILLAGER_OUTPOST, "pillager outpost", NORMAL));
        entries.add(new AliasEntry("monument", Structure.MONUMENT, "ocean monument", NORMAL));
        entries.add(new AliasEntry("a monument", Structure.MONUMENT, "ocean monument", NORMAL));
        entries.add(new AliasEntry("ocean monument", Structure.MONUMENT, "ocean monument", NORMAL));
        entries.add(new AliasEntry("an ocean monument", Structure.MONUMENT, "ocean monument", NORMAL));
        entries.add(new AliasEntry("igloo", Structure.IGLOO, "igloo", NORMAL));
        entries.add(new AliasEntry("an igloo", Structure.IGLOO, "igloo", NORMAL));
        entries.add(new AliasEntry("jungle temple", Structure.JUNGLE_PYRAMID, "jungle temple", NORMAL));
        entries.add(new AliasEntry("a jungle temple", Structure.JUNGLE_PYRAMID, "jungle temple", NORMAL));
        entries.add(new AliasEntry("jungle pyramid", Structure.JUNGLE_PYRAMID, "jungle temple", NORMAL));
        entries.add(new AliasEntry("swamp hut", Structure.SWAMP_HUT, "swamp hut", NORMAL));
        entries.add(new AliasEntry("a swamp hut", Structure.SWAMP_HUT, "swamp hut", NORMAL));
        entries.add(new AliasEntry("witch hut", Structure.SWAMP_HUT, "swamp hut", NORMAL));
        entries.add(new AliasEntry("buried treasure", Structure.BURIED_TREASURE, "buried treasure", NORMAL));
        entries.add(new AliasEntry("desert temple", Structure.DESERT_PYRAMID, "desert temple", NORMAL));
        entries.add(new AliasEntry("a desert temple", Structure.DESERT_PYRAMID, "desert temple", NORMAL));
        entries.add(new AliasEntry("desert pyramid", Structure.DESERT_PYRAMID, "desert temple", NORMAL));
        // All three ocean ruin aliases map to OCEAN_RUIN_COLD.
        entries.add(new AliasEntry("ocean ruin", Structure.OCEAN_RUIN_COLD, "ocean ruin", NORMAL));
        entries.add(new AliasEntry("ocean ruins", Structure.OCEAN_RUIN_COLD, "ocean ruin", NORMAL));
        entries.add(new AliasEntry("an ocean ruin", Structure.OCEAN_RUIN_COLD, "ocean ruin", NORMAL));
        entries.add(new AliasEntry("trail ruins", Structure.TRAIL_RUINS, "trail ruins", NORMAL));
        entries.add(new AliasEntry("trial chambers", Structure.TRIAL_CHAMBERS, "trial chambers", NORMAL));

        // Nether structures
        entries.add(new AliasEntry("fortress", Structure.FORTRESS, "nether fortress", NETHER));
        entries.add(new AliasEntry("a fortress", Structure.FORTRESS, "nether fortress", NETHER));
        entries.add(new AliasEntry("nether fortress", Structure.FORTRESS, "nether fortress", NETHER));
        entries.add(new AliasEntry("bastion", Structure.BASTION_REMNANT, "bastion remnant", NETHER));
        entries.add(new AliasEntry("a bastion", Structure.BASTION_REMNANT, "bastion remnant", NETHER));
        entries.add(new AliasEntry("bastion remnant", Structure.BASTION_REMNANT, "bastion remnant", NETHER));
        entries.add(new AliasEntry("nether fossil", Structure.NETHER_FOSSIL, "nether fossil", NETHER));

        // End structures
        entries.add(new AliasEntry("end city", Structure.END_CITY, "end city", THE_END));
        entries.add(new AliasEntry("an end city", Structure.END_CITY, "end city", THE_END));

        // Sort by alias length (longest first) to match more specific patterns first
        entries.sort(Comparator.comparingInt((AliasEntry e) -> e.alias().length()).reversed());

        // List.sort is stable, so aliases of equal length keep the order they were added in.
        // "village desert" (14 chars) sorts ahead of "village" (7), so "a village desert" resolves
        // to the desert village.
        STRUCTURE_ALIASES = new LinkedHashMap<>();
        for (AliasEntry e : entries) {
            STRUCTURE_ALIASES.put(e.alias(), new StructureEntry(e.structure(), e.displayName(), e.dimension()));
        }
    }

    /**
     * Upper bound for the level in enchanted-item wishes; the constructor stores it without any
     * check.
     */
    private final int maxEnchantLevel;

    public WishParser(int maxEnchantLevel) {
        this.maxEnchantLevel = maxEnchantLevel;
    }

    /**
     * Each test returns on its first hit, and the find()-based keyword tests match anywhere in the
     * text. "a fast horse" fails PONY_PATTERN's whole-text match but hits "fast", so it becomes
     * SPEED. The wish must not be null, because trim is called on it.
     */
    public WishResult parse(String wish) {
        String trimmed = wish.trim();
        if (trimmed.isEmpty()) {
            // Unknown keeps the caller's original string, not the trimmed one, and so does the
            // final return.
            return new WishResult.Unknown(wish);
        }

        // More wishes
        if (MORE_WISHES.matcher(trimmed).find()) {
            return new WishResult.MoreWishes();
        }

        // World peace
        if (WORLD_PEACE.matcher(trimmed).find()) {
            return new WishResult.WorldPeace();
        }

        // Diamond rain
        if (DIAMONDS_PATTERN.matcher(trimmed).matches()) {
            return new WishResult.DiamondRain();
        }

        // Spawn horse
        if (PONY_PATTERN.matcher(trimmed).matches()) {
            return new WishResult.SpawnHorse();
        }

        // Teleports
        if (SPAWN_PATTERN.matcher(trimmed).find()) {
            return new WishResult.Teleport(WishResult.TeleportType.SPAWN);
        }
        if (HOME_PATTERN.matcher(trimmed).find()) {
            return new WishResult.Teleport(WishResult.TeleportType.HOME);
        }

        // Immortality
        if (IMMORTALITY_PATTERN.matcher(trimmed).find()) {
            return new WishResult.ApplyEffect(WishResult.EffectType.IMMORTALITY);
        }

        // Healing
        if (HEAL_PATTERN.matcher(trimmed).find()) {
            return new WishResult.ApplyEffect(WishResult.EffectType.HEAL);
        }

        // Effects
        if (FLY_PATTERN.matcher(trimmed).find()) {
            return new WishResult.ApplyEffect(WishResult.EffectType.FLY);
        }
        if (SPEED_PATTERN.matcher(trimmed).find()) {
            return new WishResult.ApplyEffect(WishResult.EffectType.SPEED);
        }
        if (STRENGTH_PATTERN.matcher(trimmed).find()) {
            return new WishResult.ApplyEffect(WishResult.EffectType.STRENGTH);
        }
        if (INVISIBILITY_PATTERN.matcher(trimmed).find()) {
            return new WishResult.ApplyEffect(WishResult.EffectType.INVISIBILITY);
        }

        // Money
        if (MONEY_PATTERN.matcher(trimmed).find()) {
            return new WishResult.GiveMoney();
        }

        // Build houses
        Matcher houseMatcher = HOUSE_PATTERN.matcher(trimmed);
        // A material name that parseMaterial cannot resolve still builds a house, from oak planks:
        // "a house of cheese" gives OAK_PLANKS.
        if (houseMatcher.matches()) {
            Material block = parseMaterial(houseMatcher.group(1));
            return new WishResult.BuildHouse(block != null ? block : Material.OAK_PLANKS);
        }
        houseMatcher = BUILD_HOUSE_PATTERN.matcher(trimmed);
        if (houseMatcher.matches()) {
            Material block = parseMaterial(houseMatcher.group(1));
            return new WishResult.BuildHouse(block != null ? block : Material.OAK_PLANKS);
        }

        // Structure spawning
        WishResult structureResult = parseStructureWish(trimmed);
        if (structureResult != null) {
            return structureResult;
        }

        // Full armor set
        Matcher armorMatcher = FULL_ARMOR.matcher(trimmed);
        if (armorMatcher.matches()) {
            // The text is upper-cased but its spaces are kept, so "chain mail" becomes "CHAIN
            // MAIL", which createArmorSet does not list and maps to iron.
            String materialType = armorMatcher.group(1).trim().toUpperCase(Locale.ROOT);
            return createArmorSet(materialType);
        }

        // Items with enchantment
        Matcher enchantMatcher = ITEM_WITH_ENCHANT.matcher(trimmed);
        if (enchantMatcher.matches()) {
            Material mat = parseMaterial(enchantMatcher.group(1));
            Enchantment ench = parseEnchantment(enchantMatcher.group(2));
            // A number above maxEnchantLevel, or too long for an int, becomes maxEnchantLevel; the
            // regex admits no minus sign.
            int level = parseClamped(enchantMatcher.group(3), maxEnchantLevel);
            // An unknown enchantment name still yields the item, with a null enchantment and the
            // parsed level; an unknown item falls through to the later patterns.
            if (mat != null) {
                return new WishResult.GiveItems(mat, 1, ench, level);
            }
        }

        // Stack of items
        Matcher stackMatcher = STACK_OF_ITEMS.matcher(trimmed);
        if (stackMatcher.matches()) {
            Material mat = parseMaterial(stackMatcher.group(1));
            if (mat != null) {
                // Always 64 items, whatever the material.
                return new WishResult.GiveItems(mat, 64);
            }
        }

        // Counted items (e.g., "100 diamonds")
        Matcher countedMatcher = COUNTED_ITEMS.matcher(trimmed);
        if (countedMatcher.matches()) {
            // Capped at 36 * 64 = 2304, so "5000 dirt" gives 2304. Zero passes through unchanged,
            // so "0 dirt" gives a count of 0.
            int count = parseClamped(countedMatcher.group(1), 36 * 64);
            Material mat = parseMaterial(countedMatcher.group(2));
            if (mat != null) {
                return new WishResult.GiveItems(mat, count);
            }
        }

        // Simple item
        Matcher simpleMatcher = SIMPLE_ITEM.matcher(trimmed);
        if (simpleMatcher.matches()) {
            Material mat = parseMaterial(simpleMatcher.group(1));
            if (mat != null) {
                return new WishResult.GiveItems(mat, 1);
            }
        }

        return new WishResult.Unknown(wish);
    }

    // Digits too large for an int are capped instead of failing
    private static int parseClamped(String digits, int max) {
        try {
            // Only digit strings reach this method, so overflow is the only way parseInt can throw
            // here.
            return Math.min(Integer.parseInt(digits), max);
        } catch (NumberFormatException ex) {
            return max;
        }
    }

    /**
     * Works in two passes: an exact lookup of the whole lower-cased wish, then a scan for the
     * first alias found inside it between word boundaries. "take me to a pillager outpost" hits "a
     * pillager outpost" (18 chars) before "outpost".
     */
    private WishResult parseStructureWish(String trimmed) {
        String lower = trimmed.toLowerCase(Locale.ROOT);
        // Exact alias match
        StructureEntry entry = STRUCTURE_ALIASES.get(lower);
        if (entry != null) {
            return new WishResult.SpawnStructure(entry.structure(), entry.displayName(), entry.dimension());
        }
        // Try to match substrings with word boundaries, longest aliases first (map is pre-sorted)
        for (var e : STRUCTURE_ALIASES.entrySet()) {
            String alias = e.getKey();
            if (lower.contains(alias) && isWordBoundary(lower, alias)) {
                return new WishResult.SpawnStructure(e.getValue().structure(), e.getValue().displayName(), e.getValue().dimension());
            }
        }
        return null;
    }

    /**
     * Tests only the first occurrence of the alias. In "villagers near the village", indexOf lands
     * inside "villagers", the following "r" fails the check, and the later standalone "village" is
     * never looked at. The start and end of the string count as boundaries.
     */
    private boolean isWordBoundary(String input, String alias) {
        int idx = input.indexOf(alias);
        if (idx < 0) return false;
        // Check character before
        if (idx > 0) {
            char before = input.charAt(idx - 1);
            // Only letters and digits block a match; spaces and punctuation allow it, so "igloo!"
            // still hits "igloo".
            if (Character.isLetterOrDigit(before)) return false;
        }
        // Check character after
        int endIdx = idx + alias.length();
        if (endIdx < input.length()) {
            char after = input.charAt(endIdx);
            if (Character.isLetterOrDigit(after)) return false;
        }
        return true;
    }

    /**
     * Tries the normalised name as given, then with one trailing S removed, then the alias switch.
     * "iron ingots" becomes IRON_INGOTS, which fails, and then IRON_INGOT, which succeeds. The
     * switch sees the unstripped name, so "PLANKS" needs its own case.
     */
    private Material parseMaterial(String name) {
        String normalized = name.trim()
            .toUpperCase(Locale.ROOT)
            .replace(" ", "_")
            .replace("-", "_");

        Material mat = Material.matchMaterial(normalized);
        if (mat != null) return mat;

        // Try singular form (e.g., "IRON_INGOTS" -> "IRON_INGOT")
        if (normalized.endsWith("S") && normalized.length() > 1) {
            mat = Material.matchMaterial(normalized.substring(0, normalized.length() - 1));
            if (mat != null) return mat;
        }

        // Common aliases
        return switch (normalized) {
            case "IRON" -> Material.IRON_INGOT;
            case "GOLD" -> Material.GOLD_INGOT;
            case "DIAMOND" -> Material.DIAMOND;
            case "EMERALD" -> Material.EMERALD;
            case "NETHERITE" -> Material.NETHERITE_INGOT;
            case "WOOD", "PLANK", "PLANKS" -> Material.OAK_PLANKS;
            case "STONE" -> Material.STONE;
            case "COBBLE", "COBBLESTONE" -> Material.COBBLESTONE;
            case "BRICK", "BRICKS" -> Material.BRICKS;
            default -> null;
        };
    }

    /**
     * Same normalising as parseMaterial but in lower case, to form a minecraft: registry key; on a
     * miss it tries the alias switch, and it returns null if both fail.
     */
    private Enchantment parseEnchantment(String name) {
        String normalized = name.trim()
            .toLowerCase(Locale.ROOT)
            .replace(" ", "_")
            .replace("-", "_");

        // A name with a character no key may hold, such as an apostrophe, names no enchantment.
        Enchantment ench = normalized.matches("[a-z0-9/._-]+")
            ? Registry.ENCHANTMENT.get(NamespacedKey.minecraft(normalized)) : null;
        if (ench != null) return ench;

        // Common aliases
        return switch (normalized) {
            case "sharp", "sharpness" -> Registry.ENCHANTMENT.get(NamespacedKey.minecraft("sharpness"));
            case "lunge", "knockback" -> Registry.ENCHANTMENT.get(NamespacedKey.minecraft("knockback"));
            case "fire", "fire_aspect" -> Registry.ENCHANTMENT.get(NamespacedKey.minecraft("fire_aspect"));
            case "power" -> Registry.ENCHANTMENT.get(NamespacedKey.minecraft("power"));
            case "protection", "prot" -> Registry.ENCHANTMENT.get(NamespacedKey.minecraft("protection"));
            case "efficiency", "eff" -> Registry.ENCHANTMENT.get(NamespacedKey.minecraft("efficiency"));
            case "fortune" -> Registry.ENCHANTMENT.get(NamespacedKey.minecraft("fortune"));
            case "unbreaking" -> Registry.ENCHANTMENT.get(NamespacedKey.minecraft("unbreaking"));
            case "mending" -> Registry.ENCHANTMENT.get(NamespacedKey.minecraft("mending"));
            case "looting" -> Registry.ENCHANTMENT.get(NamespacedKey.minecraft("looting"));
            case "silk", "silk_touch" -> Registry.ENCHANTMENT.get(NamespacedKey.minecraft("silk_touch"));
            default -> null;
        };
    }

    /**
     * Takes the upper-cased word captured by FULL_ARMOR; any word it does not list, such as
     * "STONE", falls to iron, so every armor wish yields a full set.
     */
    private WishResult createArmorSet(String materialType) {
        return switch (materialType) {
            case "DIAMOND" -> new WishResult.FullArmor(
                Material.DIAMOND_HELMET,
                Material.DIAMOND_CHESTPLATE,
                Material.DIAMOND_LEGGINGS,
                Material.DIAMOND_BOOTS
            );
            case "NETHERITE" -> new WishResult.FullArmor(
                Material.NETHERITE_HELMET,
                Material.NETHERITE_CHESTPLATE,
                Material.NETHERITE_LEGGINGS,
                Material.NETHERITE_BOOTS
            );
            case "IRON" -> new WishResult.FullArmor(
                Material.IRON_HELMET,
                Material.IRON_CHESTPLATE,
                Material.IRON_LEGGINGS,
                Material.IRON_BOOTS
            );
            case "GOLD", "GOLDEN" -> new WishResult.FullArmor(
                Material.GOLDEN_HELMET,
                Material.GOLDEN_CHESTPLATE,
                Material.GOLDEN_LEGGINGS,
                Material.GOLDEN_BOOTS
            );
            case "LEATHER" -> new WishResult.FullArmor(
                Material.LEATHER_HELMET,
                Material.LEATHER_CHESTPLATE,
                Material.LEATHER_LEGGINGS,
                Material.LEATHER_BOOTS
            );
            case "CHAINMAIL", "CHAIN" -> new WishResult.FullArmor(
                Material.CHAINMAIL_HELMET,
                Material.CHAINMAIL_CHESTPLATE,
                Material.CHAINMAIL_LEGGINGS,
                Material.CHAINMAIL_BOOTS
            );
            default -> new WishResult.FullArmor(
                Material.IRON_HELMET,
                Material.IRON_CHESTPLATE,
                Material.IRON_LEGGINGS,
                Material.IRON_BOOTS
            );
        };
    }
}
