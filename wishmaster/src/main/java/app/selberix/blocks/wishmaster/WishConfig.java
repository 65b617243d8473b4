/*
 * Reads plugin settings and player-facing messages through the inherited getInt and message
 * helpers, and passes a default value with each key. Settings come back as plain ints. Each
 * message method returns a Component that starts with prefix() and continues with one message. Its
 * default text uses angle-bracket style tags and curly-brace placeholders, and the extra arguments
 * pass each placeholder token followed by its value.
 */
package app.selberix.blocks.wishmaster;

import app.selberix.blocks.blueprints.data.BaseConfigManager;

import net.kyori.adventure.text.Component;

import org.bukkit.plugin.Plugin;

public class WishConfig extends BaseConfigManager {

    public WishConfig(Plugin plugin) {
        super(plugin);
    }

    // ========== Settings ==========

    public int getWishCooldownMinutes() {
        // Cooldown between wishes, in minutes, with a default of 20.
        return getInt("wish-cooldown-minutes", 20);
    }

    public int getHouseSize() {
        // HouseBuilder halves this with integer division, so the default 7 gives halfSize 3 and a
        // floor from -3 to 3, which is 7 blocks wide. An even value such as 8 gives halfSize 4 and
        // a floor 9 blocks wide.
        return getInt("house-size", 7);
    }

    public int getHouseHeight() {
        // In HouseBuilder the floor is at y 0, the walls run from y 1 to height - 1, and the roof
        // is at y height. The default 5 therefore gives four wall layers, which hold the windows
        // at y 2 and the door at y 1 and 2.
        return getInt("house-height", 5);
    }

    public int getMaxEnchantLevel() {
        return getInt("max-enchant-level", 10);
    }

    public int getEconomyAmount() {
        // The amount is read as an int and defaults to 10000.
        return getInt("economy-amount", 10000);
    }

    // ========== Messages ==========

    public Component prefix() {
        // Every other message method here appends its text to this, so a change here changes all
        // of them.
        return message("messages.prefix", "<gold>✨ Djinn:</gold> ");
    }

    public Component deniedCooldown(String time) {
        // The time value is put in as given, so the caller must format it before passing it.
        return prefix().append(message("messages.denied-cooldown",
                "<gray>The djinn yawns... you've already wished this Minecraft day, mortal. Come back in {time}.",
                "{time}", time));
    }

    public Component wishGranted() {
        return prefix().append(message("messages.wish-granted",
                "<green>Your wish has been granted!"));
    }

    public Component noPermission() {
        return prefix().append(message("messages.no-permission",
                "<red>You lack the power to command the djinn."));
    }

    public Component unknownWish(String wish) {
        // The wish text the player typed is put into the message at {wish}.
        return prefix().append(message("messages.unknown-wish",
                "<gray>The djinn scratches his head... he has no idea what you mean by '{wish}'. Your wish is lost to the void.",
                "{wish}", wish));
    }

    public Component moreWishes() {
        return prefix().append(message("messages.more-wishes",
                "<gray>Nice try. The djinn smirks and walks away."));
    }

    public Component worldPeace() {
        return prefix().append(message("messages.world-peace",
                "<aqua>The djinn ponders... <italic>*world peace achieved*</italic> (in this 10-block radius)"));
    }

    public Component pony() {
        return prefix().append(message("messages.pony",
                "<green>A noble steed appears!"));
    }

    public Component diamonds() {
        return prefix().append(message("messages.diamonds",
                "<aqua>Diamonds rain from the sky!"));
    }

    public Component cooldownStatus(String time) {
        return prefix().append(message("messages.cooldown-status",
                "<gold>Your next wish is available in {time}.", "{time}", time));
    }

    public Component cooldownReady() {
        return prefix().append(message("messages.cooldown-ready",
                "<green>You may make a wish now!"));
    }

    public Component cooldownReset(String playerName) {
        return prefix().append(message("messages.cooldown-reset",
                "<green>Reset {player}'s wish cooldown.", "{player}", playerName));
    }

    public Component wishesGiven(String playerName, int count) {
        // Two token and value pairs in one call. The count is turned into a String first, since
        // every value passed is text.
        return prefix().append(message("messages.wishes-given",
                "<green>Gave {count} extra wishes to {player}.", "{count}", String.valueOf(count), "{player}", playerName));
    }

    public Component playerOnly() {
        return prefix().append(message("messages.player-only",
                "<red>Only players can make wishes."));
    }

    public Component flyGranted() {
        return prefix().append(message("messages.fly-granted",
                "<green>You can now fly for 10 minutes!"));
    }

    public Component effectGranted(String effect) {
        return prefix().append(message("messages.effect-granted",
                "<green>You feel {effect}!", "{effect}", effect));
    }

    public Component healed() {
        return prefix().append(message("messages.healed",
                "<green>You have been fully healed!"));
    }

    public Component teleported() {
        return prefix().append(message("messages.teleported",
                "<green>You have been teleported!"));
    }

    public Component itemsGiven(String items) {
        return prefix().append(message("messages.items-given",
                "<green>The djinn conjures {items} for you!", "{items}", items));
    }

    public Component houseBuilt() {
        return prefix().append(message("messages.house-built",
                "<green>A magnificent dwelling appears around you!"));
    }

    public Component rich(String amount) {
        // The amount comes in as a String that is already formatted.
        return prefix().append(message("messages.rich",
                "<green>The djinn makes it rain! You receive {amount}!", "{amount}", amount));
    }

    public Component noEconomy() {
        return prefix().append(message("messages.no-economy",
                "<gray>The djinn cannot conjure currency here... have some gold instead."));
    }

    public Component usageIwishfor() {
        return prefix().append(message("messages.usage-iwishfor",
                "<yellow>Usage: /iwishfor <wish...>"));
    }

    public Component structureFound(String structureName) {
        // This one and the two messages after it take the structure name as text and put it in at
        // {structure}.
        return prefix().append(message("messages.structure-found",
                "<gold>A {structure} materialises before you... <italic>*poof*</italic>", "{structure}", structureName));
    }

    public Component structureNotFound() {
        return prefix().append(message("messages.structure-not-found",
                "<gray>Even I cannot conjure that... try wishing for a village, mansion, or stronghold."));
    }

    public Component searchingStructure(String structureName) {
        return prefix().append(message("messages.structure-searching",
                "<yellow>The djinn searches the land for a {structure}...", "{structure}", structureName));
    }

    public Component wrongDimension(String structureName, String requiredDimension) {
        // Two placeholders are filled here: {dimension} with the required dimension and
        // {structure} with the structure name.
        return prefix().append(message("messages.wrong-dimension",
                "<gray>You must be in {dimension} to wish for a {structure}!", "{dimension}", requiredDimension, "{structure}", structureName));
    }
}
