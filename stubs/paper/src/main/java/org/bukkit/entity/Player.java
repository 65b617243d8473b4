// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.view.AnvilView;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import paperstub.StubServer;

/** One object per player name for the whole run; the server reuses it across quit and join. */
public class Player extends HumanEntity implements CommandSender, OfflinePlayer, InventoryHolder, AnimalTamer {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView defaultView;
    private final PersistentDataContainer pdc = new PersistentDataContainer();
    private final AttributeInstance maxHealth = new AttributeInstance(Attribute.MAX_HEALTH, 20.0);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private boolean online;
    private boolean playedBefore;
    private boolean op;
    private Location respawnLocation;
    private double health = 20.0;
    private int foodLevel = 20;
    private float saturation = 5.0f;
    private boolean allowFlight;
    private boolean flying;
    private GameMode gameMode = GameMode.SURVIVAL;
    private InventoryView openView;
    private InventoryView closing;
    private ItemStack cursor;

    public Player(String name, UUID uuid, Location spawn) {
        super(EntityType.PLAYER, uuid, spawn);
        this.name = name;
        Inventory crafting = Inventory.create(this, InventoryType.CRAFTING, Component.text("Crafting"));
        this.defaultView = new InventoryView(this, crafting, inventory);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /** Server side: online players are in their world's entity list; going offline closes the open inventory. */
    public void setOnline(boolean online) {
        if (!online) {
            closeInventory();
        }
        this.online = online;
        setInWorld(online);
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public void setPlayedBefore(boolean playedBefore) {
        this.playedBefore = playedBefore;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String node) {
        return StubServer.current().hasPermission(op, node);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message));
    }

    /**
     * Printed to the stub server's output with the name in brackets, instead of being sent to a
     * client as in Paper.
     */
    public void sendMessage(String message) {
        StubServer.current().out().println("[" + name + "] " + message);
    }

    /**
     * Does nothing in this stub, whereas Paper sends the sound to the player's client.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /**
     * Fires no PlayerTeleportEvent and always returns true, unlike Paper, where plugins can cancel
     * the teleport and it then returns false.
     */
    @Override
    public boolean teleport(Location target) {
        if (openView != null) {
            closeInventory();
        }
        return super.teleport(target);
    }

    public Location getRespawnLocation() {
        return respawnLocation == null ? null : respawnLocation.clone();
    }

    public void setRespawnLocation(Location location) {
        respawnLocation = location == null ? null : location.clone();
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return pdc;
    }

    /**
     * Only max health exists here, so any other attribute gives null, while Paper gives an
     * instance for each attribute a player has, such as movement speed.
     */
    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attribute.MAX_HEALTH ? maxHealth : null;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth.getValue()) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth.getValue() + ", but was " + health);
        }
        this.health = health;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    /** As in the game: an effect replaces one of the same type unless that one is stronger, or as strong and longer. */
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        if (old == null || effect.getAmplifier() > old.getAmplifier()
                || (effect.getAmplifier() == old.getAmplifier() && longer(effect.getDuration(), old.getDuration()))) {
            effects.put(effect.getType(), effect);
        }
        return true;
    }

    private static boolean longer(int a, int b) {
        return b >= 0 && (a < 0 || a > b);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
        if (!allowFlight) {
            flying = false;
        }
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        if (flying && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        this.flying = flying;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    /** Creative and spectator may fly; switching to survival or adventure takes flight away, as in the game. */
    public void setGameMode(GameMode mode) {
        gameMode = mode;
        allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        flying = mode == GameMode.SPECTATOR || (allowFlight && flying);
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item == null || item.getType().isAir() ? null : item;
    }

    /** The open view; when nothing is open, the player's own inventory with the crafting grid on top. */
    public InventoryView getOpenInventory() {
        return openView != null ? openView : defaultView;
    }

    /** Closes the open view first (firing its close event), as Paper does. */
    public InventoryView openInventory(Inventory top) {
        // No InventoryOpenEvent is fired here, so opening can't be cancelled, unlike Paper, which
        // fires one and returns null when it is cancelled.
        if (openView != null && openView != closing) {
            closeView(openView);
        }
        openView = top.getType() == InventoryType.ANVIL
                ? new AnvilView(this, top, inventory) : new InventoryView(this, top, inventory);
        return openView;
    }

    public void closeInventory() {
        if (openView != null && openView != closing) {
            closeView(openView);
        }
    }

    private void closeView(InventoryView view) {
        closing = view;
        try {
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        } finally {
            closing = null;
        }
        if (openView == view) {
            openView = null;
        }
        if (cursor != null) {
            ItemStack held = cursor;
            cursor = null;
            for (ItemStack left : inventory.addItem(held).values()) {
                getWorld().dropItem(getLocation(), left);
            }
        }
    }

    /** Called by the server once per tick: potion effects run out. */
    @Override
    public void tick() {
        Iterator<Map.Entry<PotionEffectType, PotionEffect>> it = effects.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<PotionEffectType, PotionEffect> entry = it.next();
            PotionEffect effect = entry.getValue();
            if (effect.getDuration() < 0) {
                continue;
            }
            if (effect.getDuration() <= 1) {
                it.remove();
            } else {
                entry.setValue(new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier()));
            }
        }
    }

    @Override
    public String toString() {
        return "Player{" + name + "}";
    }
}
