// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.Campfire;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.Stairs;

/** No argument: a block stacking to 64. One int: an item with that stack size. Two: explicit. */
public enum Material {
    AIR, CAVE_AIR, VOID_AIR,
    // flat world and common building blocks
    BEDROCK, DIRT, GRASS_BLOCK, STONE, COBBLESTONE, MOSSY_COBBLESTONE, COBBLESTONE_SLAB, SAND, GLASS, GLASS_PANE,
    GRAY_STAINED_GLASS_PANE, BRICKS, OBSIDIAN, CRYING_OBSIDIAN, SANDSTONE, CUT_SANDSTONE, SNOW_BLOCK, BONE_BLOCK,
    STONE_BRICKS, MOSSY_STONE_BRICKS, CRACKED_STONE_BRICKS, STONE_BRICK_STAIRS, STONE_PRESSURE_PLATE,
    DEEPSLATE_BRICKS, CRACKED_DEEPSLATE_BRICKS, POLISHED_BLACKSTONE_BRICKS, CRACKED_POLISHED_BLACKSTONE_BRICKS,
    OAK_LOG, OAK_PLANKS, OAK_STAIRS, OAK_FENCE, OAK_DOOR, DARK_OAK_LOG, DARK_OAK_PLANKS, SPRUCE_PLANKS,
    BIRCH_PLANKS, NETHERRACK, NETHER_BRICKS, NETHER_BRICK_FENCE, SOUL_SAND, ANCIENT_DEBRIS, NETHER_WART,
    PRISMARINE, PRISMARINE_BRICKS, DARK_PRISMARINE, SEA_LANTERN, PURPUR_BLOCK, PURPUR_PILLAR, PURPUR_SLAB,
    END_ROD, END_PORTAL_FRAME, SCULK, SCULK_CATALYST, SCULK_SENSOR, SCULK_SHRIEKER, WET_SPONGE,
    GOLD_BLOCK, IRON_BLOCK, DIAMOND_BLOCK, EMERALD_BLOCK,
    RED_WOOL, BLUE_WOOL, GREEN_WOOL, WHITE_CARPET, RED_CARPET, VINE, LADDER, RAIL, TORCH, SOUL_LANTERN, IRON_CHAIN,
    BARRIER, WHEAT, LAVA, POTTED_RED_MUSHROOM, TNT, SPAWNER, BOOKSHELF, CAULDRON, CAMPFIRE,
    CHEST, FURNACE, DISPENSER, CRAFTING_TABLE, ENCHANTING_TABLE, BREWING_STAND,
    RED_BED(1, true), SHULKER_BOX(1, true), CAKE(1, true), WHITE_BANNER(16, true), OAK_SIGN(16, true),
    // items
    APPLE(64), GOLDEN_APPLE(64), ENCHANTED_GOLDEN_APPLE(64), BREAD(64), CARROT(64), COOKED_BEEF(64),
    ROTTEN_FLESH(64), BONE(64), BLAZE_ROD(64), COAL(64), IRON_INGOT(64), GOLD_INGOT(64), GOLD_NUGGET(64),
    DIAMOND(64), EMERALD(64), LAPIS_LAZULI(64), NETHERITE_INGOT(64), NETHERITE_SCRAP(64), ECHO_SHARD(64),
    DISC_FRAGMENT_5(64), HEART_OF_THE_SEA(64), PAPER(64), MAP(64), COMPASS(64), NAME_TAG(64), STICK(64),
    ARROW(64), SPECTRAL_ARROW(64), ENDER_PEARL(16), SNOWBALL(16), EGG(16), PIGLIN_BANNER_PATTERN(16),
    BUCKET(16), WATER_BUCKET(1), LAVA_BUCKET(1), MILK_BUCKET(1), OAK_BOAT(1), POTION(1), ENCHANTED_BOOK(1),
    SADDLE(1), ELYTRA(1), TOTEM_OF_UNDYING(1), FLINT_AND_STEEL(1), SHEARS(1), FISHING_ROD(1),
    BOW(1), CROSSBOW(1), TRIDENT(1), SHIELD(1),
    WOODEN_SWORD(1), WOODEN_PICKAXE(1), WOODEN_AXE(1), WOODEN_SHOVEL(1),
    STONE_SWORD(1), STONE_PICKAXE(1), STONE_AXE(1), STONE_SHOVEL(1),
    IRON_SWORD(1), IRON_PICKAXE(1), IRON_AXE(1), IRON_SHOVEL(1),
    GOLDEN_SWORD(1), GOLDEN_PICKAXE(1), GOLDEN_AXE(1), GOLDEN_SHOVEL(1),
    DIAMOND_SWORD(1), DIAMOND_PICKAXE(1), DIAMOND_AXE(1), DIAMOND_SHOVEL(1),
    NETHERITE_SWORD(1), NETHERITE_PICKAXE(1), NETHERITE_AXE(1), NETHERITE_SHOVEL(1),
    LEATHER_HELMET(1), LEATHER_CHESTPLATE(1), LEATHER_LEGGINGS(1), LEATHER_BOOTS(1),
    CHAINMAIL_HELMET(1), CHAINMAIL_CHESTPLATE(1), CHAINMAIL_LEGGINGS(1), CHAINMAIL_BOOTS(1),
    IRON_HELMET(1), IRON_CHESTPLATE(1), IRON_LEGGINGS(1), IRON_BOOTS(1),
    GOLDEN_HELMET(1), GOLDEN_CHESTPLATE(1), GOLDEN_LEGGINGS(1), GOLDEN_BOOTS(1),
    DIAMOND_HELMET(1), DIAMOND_CHESTPLATE(1), DIAMOND_LEGGINGS(1), DIAMOND_BOOTS(1),
    NETHERITE_HELMET(1), NETHERITE_CHESTPLATE(1), NETHERITE_LEGGINGS(1), NETHERITE_BOOTS(1);

    private final int maxStackSize;
    private final boolean block;

    Material() {
        this(64, true);
    }

    Material(int maxStackSize) {
        this(maxStackSize, false);
    }

    Material(int maxStackSize, boolean block) {
        this.maxStackSize = maxStackSize;
        this.block = block;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }

    public boolean isBlock() {
        return block;
    }

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    /** A fresh, default-state BlockData; non-block materials are rejected as in Paper. */
    public BlockData createBlockData() {
        if (!block) throw new IllegalArgumentException("Cannot get data for not block " + this);
        String n = name();
        if (n.endsWith("_STAIRS")) return new StairsData(this);
        if (n.endsWith("_DOOR")) return new DoorData(this);
        if (this == CAMPFIRE) return new CampfireData(this);
        if (this == LADDER || this == CHEST || this == FURNACE) return new DirectionalData(this, false);
        if (this == DISPENSER) return new DirectionalData(this, true);
        // Any other block gets data with no properties, so getAsString gives just the key, unlike
        // Paper, where for example logs carry an axis and slabs a type.
        return new Data(this);
    }

    /** Case-insensitive; accepts a lowercase "minecraft:" prefix and spaces; null when unknown. */
    public static Material matchMaterial(String name) {
        if (name == null) throw new IllegalArgumentException("Name cannot be null");
        String filtered = name.startsWith("minecraft:") ? name.substring("minecraft:".length()) : name;
        filtered = filtered.toUpperCase(Locale.ROOT).replaceAll("\\s+", "_").replaceAll("\\W", "");
        try {
            return valueOf(filtered);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static class Data implements BlockData, Cloneable {
        private final Material material;

        Data(Material material) {
            this.material = material;
        }

        @Override
        public Material getMaterial() {
            return material;
        }

        @Override
        public BlockData clone() {
            try {
                return (BlockData) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        /** Property list in vanilla's alphabetical order, without brackets; empty when none. */
        String properties() {
            return "";
        }

        @Override
        public String getAsString() {
            String props = properties();
            return material.getKey() + (props.isEmpty() ? "" : "[" + props + "]");
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Data d && d.getAsString().equals(getAsString());
        }

        @Override
        public int hashCode() {
            return getAsString().hashCode();
        }

        @Override
        public String toString() {
            return getAsString();
        }
    }

    private static class DirectionalData extends Data implements Directional {
        private final boolean vertical;
        private BlockFace facing = BlockFace.NORTH;

        DirectionalData(Material material, boolean vertical) {
            super(material);
            this.vertical = vertical;
        }

        @Override
        public BlockFace getFacing() {
            return facing;
        }

        @Override
        public void setFacing(BlockFace facing) {
            boolean horizontal = facing == BlockFace.NORTH || facing == BlockFace.EAST
                || facing == BlockFace.SOUTH || facing == BlockFace.WEST;
            if (!horizontal && !(vertical && (facing == BlockFace.UP || facing == BlockFace.DOWN))) {
                throw new IllegalArgumentException("Invalid face " + facing + " for " + getMaterial());
            }
            this.facing = facing;
        }

        @Override
        String properties() {
            // Only facing is written here, unlike Paper, whose string also has waterlogged for a
            // ladder, type and waterlogged for a chest, lit for a furnace and triggered for a
            // dispenser.
            return "facing=" + facing.name().toLowerCase(Locale.ROOT);
        }
    }

    private static class HalfData extends DirectionalData implements Bisected {
        private Half half = Half.BOTTOM;

        HalfData(Material material) {
            super(material, false);
        }

        @Override
        public Half getHalf() {
            return half;
        }

        @Override
        public void setHalf(Half half) {
            this.half = java.util.Objects.requireNonNull(half, "half");
        }
    }

    private static final class StairsData extends HalfData implements Stairs {
        StairsData(Material material) {
            super(material);
        }

        @Override
        String properties() {
            // Paper's stairs string also has shape and waterlogged, which this stub neither stores
            // nor writes.
            return super.properties() + ",half=" + getHalf().name().toLowerCase(Locale.ROOT);
        }
    }

    private static final class DoorData extends HalfData implements Door {
        DoorData(Material material) {
            super(material);
        }

        // Vanilla names a door's halves lower/upper.
        @Override
        String properties() {
            // Paper's door string also has hinge, open and powered, which this stub neither stores
            // nor writes.
            return super.properties() + ",half=" + (getHalf() == Half.TOP ? "upper" : "lower");
        }
    }

    private static final class CampfireData extends DirectionalData implements Campfire {
        private boolean lit = true;

        CampfireData(Material material) {
            super(material, false);
        }

        @Override
        public boolean isLit() {
            return lit;
        }

        @Override
        public void setLit(boolean lit) {
            this.lit = lit;
        }

        @Override
        String properties() {
            // Paper's campfire string also has signal_fire and waterlogged, which this stub
            // neither stores nor writes.
            return super.properties() + ",lit=" + lit;
        }
    }
}
