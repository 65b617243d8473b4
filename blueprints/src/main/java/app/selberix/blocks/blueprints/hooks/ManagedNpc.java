package app.selberix.blocks.blueprints.hooks;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.trait.trait.Equipment;
import net.citizensnpcs.trait.HologramTrait;
import net.citizensnpcs.trait.LookClose;
import net.citizensnpcs.trait.SkinTrait;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Wrapper around a Citizens {@link NPC} that tracks the plugin-owned handle
 * and provides convenience methods for hologram text and trait configuration.
 */
public class ManagedNpc {

    private final NPC npc;
    /**
     * Final and read only by spawn() and location(). teleport() does not change it.
     */
    private final Location spawnLocation;

    ManagedNpc(NPC npc, Location spawnLocation) {
        this.npc = npc;
        this.spawnLocation = spawnLocation;
    }

    /**
     * Enables or disables the LookClose trait (NPC looks at nearby players).
     *
     * @param enabled true to enable
     * @param range   range in blocks
     * @return this
     */
    public ManagedNpc lookClose(boolean enabled, int range) {
        // getOrAddTrait reuses an existing trait, so repeated calls update it instead of stacking
        // traits.
        LookClose trait = npc.getOrAddTrait(LookClose.class);
        trait.lookClose(enabled);
        trait.setRange(range);
        return this;
    }

    /**
     * Sets the text hologram displayed above the NPC. Each string becomes
     * one line. Pass empty array to remove the hologram.
     *
     * <PRE>
     * npc.hologram("Alpha", "&c♥ 12 / &f♥ 24");
     * </PRE>
     *
     * @param lines hologram text lines, top-to-bottom
     * @return this
     */
    public ManagedNpc hologram(String... lines) {
        HologramTrait trait = npc.getOrAddTrait(HologramTrait.class);
        // Clearing first makes each call replace the lines. An empty array leaves no lines.
        trait.clear();
        for (String line : lines) {
            trait.addLine(line);
        }
        return this;
    }

    /**
     * Equips an item on the NPC using a Bukkit {@link EquipmentSlot}.
     *
     * <p>Maps Bukkit's slot names to Citizens' equipment slots; unmapped
     * slots fall back to the main hand.</p>
     *
     * @param slot  Bukkit equipment slot
     * @param item  item to equip
     * @return this for chaining
     */
    public ManagedNpc equipment(EquipmentSlot slot, ItemStack item) {
        Equipment equip = npc.getOrAddTrait(Equipment.class);

        Equipment.EquipmentSlot citizensSlot = switch (slot) {
            case HAND     -> Equipment.EquipmentSlot.HAND;
            case OFF_HAND -> Equipment.EquipmentSlot.OFF_HAND;
            case HEAD     -> Equipment.EquipmentSlot.HELMET;
            case CHEST    -> Equipment.EquipmentSlot.CHESTPLATE;
            case LEGS     -> Equipment.EquipmentSlot.LEGGINGS;
            case FEET     -> Equipment.EquipmentSlot.BOOTS;
            // Any other Bukkit slot is written to the main hand, replacing what is held there.
            default       -> Equipment.EquipmentSlot.HAND;
        };

        equip.set(citizensSlot, item);
        return this;
    }

    /**
     * Sets the NPC's skin by player name using the SkinTrait.
     *
     * @param playerName player name
     * @return this for chaining
     */
    public ManagedNpc skin(String playerName) {
        SkinTrait skinTrait = npc.getOrAddTrait(SkinTrait.class);
        skinTrait.setSkinName(playerName);
        return this;
    }

    /**
     * Spawns the NPC at the stored location if it is not already spawned
     * and the location has a world.
     */
    public void spawn() {
        // Does nothing when already spawned or when the location has no world, so calling it twice
        // spawns once.
        if (!npc.isSpawned() && spawnLocation != null &&
            spawnLocation.getWorld() != null) {
            npc.spawn(spawnLocation);
        }
    }

    /**
     * Despawns the NPC (removes from world) but keeps it in the registry.
     */
    public void despawn() {
        if (npc.isSpawned()) {
            npc.despawn();
        }
    }

    /**
     * Fully destroys the NPC — removes it from the registry.
     */
    public void destroy() {
        // The NPC stays in CitizensHook's managed list and click handlers, and shutdown() still
        // calls destroy() on it.
        npc.destroy();
    }

    /**
     * @return NPC registry ID (used for click lookups)
     */
    public int id() {
        return npc.getId();
    }

    /**
     * @return true if currently spawned in the world
     */
    public boolean isSpawned() {
        return npc.isSpawned();
    }

    /**
     * @return the spawn location
     */
    public Location location() {
        return spawnLocation;
    }

    /**
     * @return underlying Citizens entity (null if not spawned)
     */
    public Entity entity() {
        return npc.getEntity();
    }

    /**
     * @return underlying {@link NPC} handle for advanced use
     */
    public NPC raw() {
        return npc;
    }

    /**
     * Updates the hologram text.
     *
     * @param lines hologram text lines
     */
    public void updateHologram(String... lines) {
        // Same as hologram(): existing lines are cleared, then replaced.
        hologram(lines);
    }

    /**
     * Teleports the NPC to a new location. Does nothing if the NPC is not spawned.
     *
     * @param loc target location
     */
    public void teleport(Location loc) {
        if (npc.isSpawned()) {
            // Has no effect on unspawned NPCs, and a later spawn() still uses the original
            // location.
            npc.teleport(loc, PlayerTeleportEvent.TeleportCause.PLUGIN);
        }
    }
}
