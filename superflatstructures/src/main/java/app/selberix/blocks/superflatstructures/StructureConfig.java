/*
 * Reads the structure settings and player messages through the inherited config helpers: a base Y,
 * master switches for vanilla and custom structures, per-structure enabled flags and rarities, and
 * message texts. Per-structure paths are built by inserting the name, so the name x reads
 * structures.custom.x.enabled. Enabled flags pass true as the fallback, and rarity passes the
 * caller's default.
 */
package app.selberix.blocks.superflatstructures;

import app.selberix.blocks.blueprints.data.BaseConfigManager;

import net.kyori.adventure.text.Component;

import org.bukkit.plugin.Plugin;

public class StructureConfig extends BaseConfigManager {

    public StructureConfig(Plugin plugin) {
        super(plugin);
    }

    public int getBaseY() {
        // The fallback base Y is 4 when the key is absent.
        return getInt("base-y", 4);
    }

    public boolean isVanillaEnabled() {
        return getBoolean("structures.vanilla.enabled", true);
    }

    public boolean isCustomEnabled() {
        return getBoolean("structures.custom.enabled", true);
    }

    /**
     * The name goes into the path unchanged, so it must match the config key exactly.
     */
    public boolean isVanillaStructureEnabled(String name) {
        return getBoolean("structures.vanilla." + name + ".enabled", true);
    }

    /**
     * Players see the rarity as "1 in {rarity}" through messageListEntry.
     */
    public int getVanillaStructureRarity(String name, int defaultRarity) {
        return getInt("structures.vanilla." + name + ".rarity", defaultRarity);
    }

    public boolean isCustomStructureEnabled(String name) {
        return getBoolean("structures.custom." + name + ".enabled", true);
    }

    public int getCustomStructureRarity(String name, int defaultRarity) {
        return getInt("structures.custom." + name + ".rarity", defaultRarity);
    }

    public Component messageReload() {
        return message("messages.reload", "<green>SuperflatStructures config reloaded.");
    }

    public Component messageListHeader() {
        return message("messages.list-header", "<gold>Structure Status:");
    }

    /**
     * Each message passes its key, a fallback text, then pairs of placeholder and value.
     */
    public Component messageListVanilla(String status) {
        return message("messages.list-vanilla", "<gray>Vanilla Structures: {status}",
                "{status}", status);
    }

    public Component messageListCustom(String status) {
        return message("messages.list-custom", "<gray>Custom Structures: {status}",
                "{status}", status);
    }

    /**
     * The int rarity is turned into a string because every placeholder value passed here is a
     * string.
     */
    public Component messageListEntry(String name, String enabled, int rarity) {
        return message("messages.list-entry", "<white>  - {name}: {enabled} (1 in {rarity})",
                "{name}", name, "{enabled}", enabled, "{rarity}", String.valueOf(rarity));
    }

    public Component messageForcePlaceSuccess(String structure) {
        return message("messages.forceplace-success", "<green>Placed {structure} at your location.",
                "{structure}", structure);
    }

    public Component messageForcePlaceFail(String structure) {
        return message("messages.forceplace-fail", "<red>Failed to place {structure}. Check console.",
                "{structure}", structure);
    }

    public Component messageUnknownStructure(String name) {
        return message("messages.unknown-structure", "<red>Unknown structure: {name}",
                "{name}", name);
    }

    public Component messageNoPermission() {
        return message("messages.no-permission", "<red>You don't have permission to do that.");
    }

    public Component messagePlayersOnly() {
        return message("messages.players-only", "<red>This command can only be used by players.");
    }
}
