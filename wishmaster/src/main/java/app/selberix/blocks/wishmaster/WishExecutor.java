/*
 * Turns a player's wish text into an in-game effect and limits how often each player may wish.
 * processWish passes the text to WishParser and sends the resulting WishResult to one handler per
 * variant. On success it spends either a saved extra wish or starts the cooldown; both counters
 * live in the player's persistent data container under two plugin-namespaced keys. Most handlers
 * act at once, but the structure wish starts a StructureSearchTask that loads chunks
 * asynchronously in batches and reports back on the main thread through callbacks.
 */
package app.selberix.blocks.wishmaster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.generator.structure.GeneratedStructure;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

/**
 * Executes wishes and manages cooldowns.
 */
public class WishExecutor {

    /**
     * StructureSearchTask turns this into chunks: 1600 / 16 = 100 chunks each way, so the grid is
     * 201 × 201 = 40,401 chunks, which at 16 per batch is at most 2,526 batches.
     */
    private static final int STRUCTURE_SEARCH_RADIUS_BLOCKS = 1600;
    private static final int BATCH_SIZE = 16; // chunks requested per batch

    private final Plugin plugin;
    private final WishConfig config;
    private final VaultHook vaultHook;
    private final WishParser parser;
    private final HouseBuilder houseBuilder;

    /**
     * Holds the time of the last wish that started a cooldown, in epoch milliseconds; absent means
     * the player never wished or was reset.
     */
    private final NamespacedKey lastWishKey;
    /**
     * Holds the count of saved wishes that bypass the cooldown; absent reads as zero.
     */
    private final NamespacedKey extraWishesKey;

    public WishExecutor(Plugin plugin, WishConfig config, VaultHook vaultHook) {
        this.plugin = plugin;
        this.config = config;
        this.vaultHook = vaultHook;
        this.parser = new WishParser(config.getMaxEnchantLevel());
        this.houseBuilder = new HouseBuilder(config);

        // Both keys are namespaced to the plugin, so the values stored on the player do not clash
        // with other plugins' keys.
        this.lastWishKey = new NamespacedKey(plugin, "last_wish");
        this.extraWishesKey = new NamespacedKey(plugin, "extra_wishes");
    }

    /**
     * Get remaining cooldown in milliseconds.
     * Returns 0 if player can use a wish now.
     */
    public long getRemainingCooldown(Player player) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();

        // Any saved extra wish means the player can wish at once, whatever the stored timestamp
        // says.
        int extra = pdc.getOrDefault(extraWishesKey, PersistentDataType.INTEGER, 0);
        if (extra > 0) return 0;

        // A missing timestamp defaults to 0, so the elapsed time is the whole epoch and the result
        // clamps to 0. Example: with a 60-minute cooldown (3,600,000 ms) and a wish 15 minutes
        // ago, remaining = 3,600,000 − 900,000 = 2,700,000 ms.
        long lastWish = pdc.getOrDefault(lastWishKey, PersistentDataType.LONG, 0L);
        long cooldownMillis = TimeUnit.MINUTES.toMillis(config.getWishCooldownMinutes());
        long elapsed = System.currentTimeMillis() - lastWish;
        long remaining = cooldownMillis - elapsed;
        return Math.max(0, remaining);
    }

    /**
     * Format remaining time for display.
     */
    public String formatTime(long millis) {
        // Zero or negative durations print as "0m" rather than "0s".
        if (millis <= 0) return "0m";

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        // Seconds are taken modulo 60, so they are the remainder after whole minutes. 90,500 ms
        // gives 1 minute and 90 % 60 = 30 seconds, printed "1m 30s". 45,000 ms has no whole minute
        // and prints "45s".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;

        if (minutes > 0) {
            return minutes + "m " + seconds + "s";
        }
        return seconds + "s";
    }

    /**
     * Process a wish from a player.
     * @return true if wish was successful
     */
    public boolean processWish(Player player, String wishText) {
        // Parse the wish
        WishResult result = parser.parse(wishText);

        // Handle special results
        if (result instanceof WishResult.Unknown unknown) {
            // Unparseable text is echoed back, and the method returns false before executeWish, so
            // no cooldown or extra wish is spent.
            player.sendMessage(config.unknownWish(unknown.originalWish()));
            return false;
        }

        if (result instanceof WishResult.MoreWishes) {
            player.sendMessage(config.moreWishes());
            return false; // Don't consume cooldown when just checking
        }

        // Execute the wish
        boolean success = executeWish(player, result);

        // Consume cooldown/extra wish on success
        if (success) {
            // Only a true result spends a use. Handlers that return false, such as the structure
            // wish in the wrong dimension, leave the cooldown untouched.
            consumeWish(player);
        }

        return success;
    }

    /**
     * Consume a use: spend saved extra wishes first, then start the cooldown.
     */
    private void consumeWish(Player player) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();

        // Extra wishes are used before the timer. Spending one leaves the stored timestamp alone,
        // so an older cooldown keeps running in the meantime.
        int extra = pdc.getOrDefault(extraWishesKey, PersistentDataType.INTEGER, 0);
        if (extra > 0) {
            pdc.set(extraWishesKey, PersistentDataType.INTEGER, extra - 1);
        } else {
            pdc.set(lastWishKey, PersistentDataType.LONG, System.currentTimeMillis());
        }
    }

    /**
     * Reset a player's cooldown (admin command).
     */
    public void resetCooldown(Player player) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        // Only the timestamp is removed; saved extra wishes are kept.
        pdc.remove(lastWishKey);
    }

    /**
     * Give extra wishes to a player (admin command).
     */
    public void giveExtraWishes(Player player, int count) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        // The count is added to the current value with no bounds check, so a negative count lowers
        // the balance. Any stored value of zero or less acts as no extra wishes.
        int current = pdc.getOrDefault(extraWishesKey, PersistentDataType.INTEGER, 0);
        pdc.set(extraWishesKey, PersistentDataType.INTEGER, current + count);
    }

    /**
     * Get number of extra wishes a player has.
     */
    public int getExtraWishes(Player player) {
        return player.getPersistentDataContainer().getOrDefault(
            extraWishesKey, PersistentDataType.INTEGER, 0);
    }

    /**
     * Execute a parsed wish result.
     */
    private boolean executeWish(Player player, WishResult result) {
        // This switch has no default branch, so it compiles only while every WishResult variant
        // has a case, and adding a variant forces a handler here. Unknown and MoreWishes are
        // already filtered out by processWish and simply map to false.
        return switch (result) {
            case WishResult.GiveItems gi -> giveItems(player, gi);
            case WishResult.FullArmor fa -> giveArmor(player, fa);
            case WishResult.BuildHouse bh -> buildHouse(player, bh);
            case WishResult.ApplyEffect ae -> applyEffect(player, ae);
            case WishResult.GiveMoney ignored -> giveMoney(player);
            case WishResult.Teleport t -> teleport(player, t);
            case WishResult.WorldPeace ignored -> worldPeace(player);
            case WishResult.SpawnHorse ignored -> spawnHorse(player);
            case WishResult.DiamondRain ignored -> diamondRain(player);
            case WishResult.SpawnStructure ss -> spawnStructure(player, ss);
            case WishResult.Unknown ignored -> false;
            case WishResult.MoreWishes ignored -> false;
        };
    }

    // === WISH IMPLEMENTATIONS ===

    private boolean giveItems(Player player, WishResult.GiveItems gi) {
        // The template stack's own amount is capped at the material's maximum; the loop below sets
        // each clone's amount anyway.
        ItemStack item = new ItemStack(gi.material(), Math.min(gi.amount(), gi.material().getMaxStackSize()));

        int remaining = gi.amount();

        // Apply enchantment if present
        if (gi.enchantment() != null && gi.enchantLevel() > 0) {
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.addEnchant(gi.enchantment(), gi.enchantLevel(), true);
                item.setItemMeta(meta);
            }
        }

        // Give items respecting max stack size
        while (remaining > 0) {
            // Amounts above one stack are split: 100 of a material that stacks to 64 gives a stack
            // of 64, then one of 36. Whatever addItem cannot place comes back in the overflow map
            // and is dropped.
            int stackSize = Math.min(remaining, item.getMaxStackSize());
            ItemStack stack = item.clone();
            stack.setAmount(stackSize);

            var overflow = player.getInventory().addItem(stack);
            if (!overflow.isEmpty()) {
                // Drop overflow items at player's feet
                for (ItemStack dropped : overflow.values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), dropped);
                }
            }
            remaining -= stackSize;
        }

        // The message reports the requested amount and a lowercased material name, so
        // DIAMOND_SWORD becomes "diamond sword", followed by the enchantment's key and level.
        String itemName = gi.material().name().toLowerCase(Locale.ROOT).replace("_", " ");
        if (gi.enchantment() != null) {
            itemName += " with " + gi.enchantment().getKey().getKey() + " " + gi.enchantLevel();
        }

        player.sendMessage(config.itemsGiven(gi.amount() + "x " + itemName));
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
        return true;
    }

    private boolean giveArmor(Player player, WishResult.FullArmor fa) {
        // One of each piece, in the materials the parser chose.
        ItemStack helmet = new ItemStack(fa.helmet());
        ItemStack chestplate = new ItemStack(fa.chestplate());
        ItemStack leggings = new ItemStack(fa.leggings());
        ItemStack boots = new ItemStack(fa.boots());

        // The pieces go into the inventory. They are not equipped. Pieces that do not fit are
        // dropped at the player's feet.
        for (ItemStack dropped : player.getInventory().addItem(helmet, chestplate, leggings, boots).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), dropped);
        }

        player.sendMessage(config.itemsGiven("a full set of armor"));
        player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_DIAMOND, 1f, 1f);
        return true;
    }

    private boolean buildHouse(Player player, WishResult.BuildHouse bh) {
        houseBuilder.build(player, bh.blockMaterial());
        player.sendMessage(config.houseBuilt());
        player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_PLACE, 1f, 0.8f);
        return true;
    }

    private boolean applyEffect(Player player, WishResult.ApplyEffect ae) {
        // Durations are in server ticks at 20 per second: 12000 is 10 minutes and 6000 is 5
        // minutes. Amplifiers count from zero, so 1 is level II and 3 is level IV. The method
        // returns false only for an effect type with no case here.
        switch (ae.effectType()) {
            case FLY:
                return grantFlight(player);

            case SPEED:
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 12000, 1)); // 10 min x2
                player.sendMessage(config.effectGranted("super speed"));
                player.playSound(player.getLocation(), Sound.ENTITY_ILLUSIONER_CAST_SPELL, 1f, 1.5f);
                return true;

            case STRENGTH:
                player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 12000, 1)); // 10 min
                player.sendMessage(config.effectGranted("immense strength"));
                player.playSound(player.getLocation(), Sound.ENTITY_ILLUSIONER_CAST_SPELL, 1f, 1f);
                return true;

            case INVISIBILITY:
                player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 6000, 0)); // 5 min
                player.sendMessage(config.effectGranted("invisible"));
                player.playSound(player.getLocation(), Sound.ENTITY_ILLUSIONER_CAST_SPELL, 1f, 0.8f);
                return true;

            case HEAL:
                // Full health is read from the max-health attribute; requireNonNull throws if the
                // player has none. Food level 20 is a full hunger bar.
                player.setHealth(Objects.requireNonNull(player.getAttribute(Attribute.MAX_HEALTH)).getValue());
                player.setFoodLevel(20);
                player.setSaturation(20f);
                player.sendMessage(config.healed());
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.2f);
                return true;

            case IMMORTALITY:
                player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 6000, 3)); // 5 min
                player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 6000, 1));
                player.sendMessage(config.effectGranted("immortal"));
                player.playSound(player.getLocation(), Sound.ITEM_TOTEM_USE, 1f, 1f);
                return true;
        }
        return false;
    }

    private boolean grantFlight(Player player) {
        // Flight is switched on at once and a delayed task switches it off again; each fly wish
        // schedules its own task.
        player.setAllowFlight(true);
        player.setFlying(true);
        player.sendMessage(config.flyGranted());
        player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1f, 1f);

        // Remove flight after duration
        new BukkitRunnable() {
            @Override
            public void run() {
                // After 12000 ticks, flight is revoked only if the player is still online and
                // still allowed to fly, and only in survival or adventure. Players in creative or
                // spectator keep their flight.
                if (player.isOnline() && player.getAllowFlight()) {
                    // Only revoke flight in survival or adventure mode
                    if (player.getGameMode() == GameMode.SURVIVAL ||
                        player.getGameMode() == GameMode.ADVENTURE) {
                        player.setFlying(false);
                        player.setAllowFlight(false);
                        player.sendMessage(config.prefix()
                            .append(Component.text("Your flight has worn off...")
                            .color(NamedTextColor.GRAY)));
                    }
                }
            }
        }.runTaskLater(plugin, 12000L); // 10 minutes

        return true;
    }

    private boolean giveMoney(Player player) {
        int amount = config.getEconomyAmount();

        // The Vault hook may be absent. When it is, or when the deposit fails, the gold-ingot
        // fallback below runs instead and the wish still counts as granted.
        if (vaultHook != null) {
            boolean success = vaultHook.giveMoney(player, amount);
            if (success) {
                String currency = vaultHook.getCurrencyName();
                player.sendMessage(config.rich(amount + " " + currency));
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
                return true;
            }
        }

        // Fallback: give gold ingots, dropping what does not fit at the player's feet
        for (ItemStack dropped : player.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 64)).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), dropped);
        }
        player.sendMessage(config.noEconomy());
        player.playSound(player.getLocation(), Sound.BLOCK_CHAIN_PLACE, 1f, 1f);
        return true;
    }

    private boolean teleport(Player player, WishResult.Teleport t) {
        // HOME uses the player's respawn location, which may be in another world. Without one, it
        // falls back to the spawn of the current world, as SPAWN always does.
        Location destination = switch (t.type()) {
            case SPAWN -> player.getWorld().getSpawnLocation();
            case HOME -> {
                Location bed = player.getRespawnLocation();
                yield bed != null ? bed : player.getWorld().getSpawnLocation();
            }
        };

        player.teleport(destination);
        player.sendMessage(config.teleported());
        // The sound plays at the destination, so it is heard where the player arrives.
        player.playSound(destination, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
        return true;
    }

    private boolean worldPeace(Player player) {
        // Nothing in the world changes. The player gets a message, a sound, one minute (1200
        // ticks) of Regeneration I, and 20 heart particles spread up to 2 blocks horizontally
        // around a point two blocks overhead.
        player.sendMessage(config.worldPeace());
        player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);

        // Give regen and some visual effects
        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 1200, 0)); // 1 min

        // Spawn hearts particles
        player.getWorld().spawnParticle(Particle.HEART,
            player.getLocation().add(0, 2, 0), 20, 2, 1, 2);

        return true;
    }

    private boolean spawnHorse(Player player) {
        // The offset is along world +X, not relative to where the player faces.
        Location loc = player.getLocation().add(2, 0, 0); // Spawn 2 blocks to the side
        // Spawning EntityType.HORSE yields a Horse, so the cast holds. The horse is tamed, owned
        // by the wisher and made adult so it can be ridden at once.
        Horse horse = (Horse) player.getWorld().spawnEntity(loc, EntityType.HORSE);
        horse.setTamed(true);
        horse.setOwner(player);
        horse.setAdult();

        player.sendMessage(config.pony());
        player.playSound(player.getLocation(), Sound.ENTITY_HORSE_AMBIENT, 1f, 1f);
        return true;
    }

    private boolean diamondRain(Player player) {
        Location above = player.getLocation().add(0, 10, 0);

        // Five diamonds appear 10 to 12 blocks above the player, each scattered up to 2 blocks
        // either way on X and Z, and are pushed downward at 0.5 blocks per tick.
        for (int i = 0; i < 5; i++) {
            Location dropLoc = above.clone().add(
                (Math.random() - 0.5) * 4,
                Math.random() * 2,
                (Math.random() - 0.5) * 4
            );

            Item item = player.getWorld().dropItem(dropLoc, new ItemStack(Material.DIAMOND));
            item.setVelocity(new Vector(0, -0.5, 0));
        }

        player.sendMessage(config.diamonds());
        player.playSound(player.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_CHIME, 1f, 1f);
        return true;
    }

    private boolean spawnStructure(Player player, WishResult.SpawnStructure ss) {
        Structure structure = ss.structure();
        String displayName = ss.displayName();
        World.Environment requiredDimension = ss.requiredDimension();

        World world = player.getWorld();

        // Check if in correct dimension
        if (world.getEnvironment() != requiredDimension) {
            // Any environment other than Nether or End is named the Overworld.
            String dimensionName = switch (requiredDimension) {
                case NETHER -> "the Nether";
                case THE_END -> "The End";
                default -> "the Overworld";
            };
            player.sendMessage(config.wrongDimension(displayName, dimensionName));
            // Returning false here keeps the cooldown intact.
            return false;
        }

        player.sendMessage(config.searchingStructure(displayName));

        // The search runs in the background and this method returns true at once, so the use is
        // spent whether or not a structure is found. Both callbacks run later on the main thread,
        // and each first checks that the player is still online.
        new StructureSearchTask(plugin, world, structure, player.getLocation(),
            STRUCTURE_SEARCH_RADIUS_BLOCKS,
            foundLoc -> {
                if (!player.isOnline()) return;
                // Lands one block above the highest block in the structure's centre column. In the
                // Nether that is the bedrock roof, so it goes down through the roof and the air
                // under it to the floor. The +0.5 puts the player in the middle of that block.
                int surfaceY = world.getHighestBlockYAt(
                    foundLoc.getBlockX(), foundLoc.getBlockZ());
                if (world.getEnvironment() == World.Environment.NETHER && world.getBlockAt(
                        foundLoc.getBlockX(), surfaceY, foundLoc.getBlockZ()).getType() == Material.BEDROCK) {
                    // Walks down from the roof surface to the first air block beneath the bedrock.
                    while (!world.getBlockAt(foundLoc.getBlockX(), surfaceY, foundLoc.getBlockZ()).getType().isAir()) {
                        surfaceY--;
                    }
                    // Then drops through the open air to the first non-air block, stopping at y =
                    // 0; the player lands at surfaceY + 1.
                    while (surfaceY > 0
                            && world.getBlockAt(foundLoc.getBlockX(), surfaceY, foundLoc.getBlockZ()).getType().isAir()) {
                        surfaceY--;
                    }
                }
                // Only the structure's X and Z are used; the Y of foundLoc is ignored.
                Location teleportLoc = new Location(world,
                    foundLoc.getBlockX() + 0.5, surfaceY + 1, foundLoc.getBlockZ() + 0.5);
                player.teleport(teleportLoc);
                player.sendMessage(config.structureFound(displayName));
                player.playSound(teleportLoc, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
                player.playSound(teleportLoc, Sound.BLOCK_AMETHYST_BLOCK_CHIME, 1f, 0.5f);
            },
            () -> {
                if (!player.isOnline()) return;
                player.sendMessage(config.structureNotFound());
            }
        ).start();

        return true;
    }

    /**
     * Async structure search: visits chunks nearest to the origin first, loading them in
     * batches of {@link #BATCH_SIZE}; the next batch starts once the previous one completes.
     * When a chunk contains the target structure, schedules {@code onFound} on the main
     * thread. Otherwise fires {@code onNotFound}.
     */
    private static final class StructureSearchTask {
        private final Plugin plugin;
        private final World world;
        private final Structure targetStructure;
        private final Location origin;
        private final int radiusChunks;
        private final Consumer<Location> onFound;
        private final Runnable onNotFound;

        /**
         * Set once a match is claimed, and doubles as the found flag. It stops further batches,
         * makes pickNearest skip work and suppresses onNotFound. compareAndSet schedules onFound
         * at most once, even when several chunks match concurrently.
         */
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        /**
         * Fixed after construction; batchIndex is the start of the next unvisited slice.
         */
        private List<int[]> chunksToSearch;
        private int batchIndex = 0;

        StructureSearchTask(Plugin plugin, World world, Structure targetStructure,
                             Location origin, int radiusBlocks,
                             Consumer<Location> onFound, Runnable onNotFound) {
            this.plugin = plugin;
            this.world = world;
            this.targetStructure = targetStructure;
            // Cloned so the task keeps its own copy of the starting point.
            this.origin = origin.clone();
            // 1600 blocks become 100 chunks; a radius under 16 blocks still searches one chunk
            // each way.
            this.radiusChunks = Math.max(1, radiusBlocks / 16);
            this.onFound = onFound;
            this.onNotFound = onNotFound;
            this.chunksToSearch = buildChunksNearestFirst();
        }

        void start() {
            processNextBatch();
        }

        private void processNextBatch() {
            // Reached either when the list is exhausted or when a match has claimed the flag;
            // onNotFound is scheduled on the main thread only in the first case.
            if (cancelled.get() || batchIndex >= chunksToSearch.size()) {
                if (!cancelled.get()) {
                    Bukkit.getScheduler().runTask(plugin, onNotFound);
                }
                return;
            }

            // subList is a view into chunksToSearch. batchIndex advances before the loads start,
            // so the next call takes the following slice: a batch starting at 32 covers indexes 32
            // to 47.
            int end = Math.min(batchIndex + BATCH_SIZE, chunksToSearch.size());
            List<int[]> batch = chunksToSearch.subList(batchIndex, end);
            batchIndex = end;

            List<CompletableFuture<?>> futures = new ArrayList<>();
            for (int[] coord : batch) {
                // Each chunk loads asynchronously, its structures are read, then pickNearest runs
                // on the common ForkJoin pool through thenApplyAsync. The first future in the
                // batch whose chunk yields a match claims the flag, so the structure used is the
                // first to resolve.
                CompletableFuture<?> future = world.getChunkAtAsync(coord[0], coord[1])
                        .thenApply(chunk -> chunk.getStructures(targetStructure))
                        .thenApplyAsync(this::pickNearest)
                        .thenAccept(result -> {
                            if (result != null && cancelled.compareAndSet(false, true)) {
                                Bukkit.getScheduler().runTask(plugin, () -> onFound.accept(result));
                            }
                        });
                futures.add(future);
            }

            // The next batch starts only after every load in this one has completed. whenComplete
            // runs even on exceptional completion, so a failed chunk does not stop the search.
            CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                    .whenComplete((v, ex) -> {
                        if (!cancelled.get()) processNextBatch();
                    });
        }

        private Location pickNearest(Collection<GeneratedStructure> structures) {
            // Returns null once another chunk has claimed a match. Distances are squared and use
            // only X and Z; comparing squares picks the same winner, so no square root is needed.
            if (cancelled.get() || structures == null || structures.isEmpty()) return null;
            double bestDist = Double.MAX_VALUE;
            Location best = null;
            for (GeneratedStructure gs : structures) {
                BoundingBox bbox = gs.getBoundingBox();
                if (bbox == null) continue;
                // The bounding-box centre stands for the structure: a box spanning X 100 to 140
                // gives cx = 120.
                double cx = (bbox.getMinX() + bbox.getMaxX()) / 2.0;
                double cz = (bbox.getMinZ() + bbox.getMaxZ()) / 2.0;
                double dist = Math.pow(cx - origin.getX(), 2) + Math.pow(cz - origin.getZ(), 2);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = new Location(world, cx, (bbox.getMinY() + bbox.getMaxY()) / 2.0, cz);
                }
            }
            return best;
        }

        /** All chunks within the radius, sorted by Manhattan distance — nearest chunks first. */
        private List<int[]> buildChunksNearestFirst() {
            // Shifting right by 4 divides by 16 rounding down, so block −1 falls in chunk −1 and
            // block 31 in chunk 1.
            int cx = origin.getBlockX() >> 4;
            int cz = origin.getBlockZ() >> 4;
            List<int[]> coords = new ArrayList<>();
            for (int dx = -radiusChunks; dx <= radiusChunks; dx++) {
                for (int dz = -radiusChunks; dz <= radiusChunks; dz++) {
                    coords.add(new int[]{cx + dx, cz + dz});
                }
            }
            // List.sort is stable, so chunks at equal Manhattan distance keep the x-then-z order
            // they were added in. The square's corners sort last, at distance 2 × radiusChunks.
            coords.sort(Comparator.comparingInt(c ->
                    Math.abs(c[0] - cx) + Math.abs(c[1] - cz)));
            return coords;
        }
    }
}
