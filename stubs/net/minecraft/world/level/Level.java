// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

/**
 * A dimension's blocks, block entities and entities, kept in maps. Unwritten positions hold the
 * flat ground: stone below FLOOR_Y, air above.
 */
public abstract class Level implements LevelReader, LevelWriter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld"), NETHER = key("the_nether"), END = key("the_end");
    public static final int MIN_Y = -64, MAX_Y = 320, FLOOR_Y = 64;
    public boolean captureBlockSnapshots;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    /** Positions told that a comparator next to them should read again; comparators are not rebuilt. */
    public final List<BlockPos> outputSignalUpdates = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private final WorldBorder worldBorder = new WorldBorder();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType) { this.dimension = dimension; this.dimensionType = dimensionType; }

    private static ResourceKey<Level> key(String name) { return new ResourceKey<>(Identifier.withDefaultNamespace("dimension"), Identifier.withDefaultNamespace(name)); }

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    /**
     * Always false here, so every level acts as the server side; Minecraft's client levels return
     * true.
     */
    public boolean isClientSide() { return false; }
    public long getGameTime() { return gameTime; }
    public DamageSources damageSources() { return damageSources; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }
    public abstract Scoreboard getScoreboard();
    public abstract net.minecraft.server.MinecraftServer getServer();
    public void playSound(Player except, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) { playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch); }
    public abstract void playSound(Player except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch);
    /** The overworld clock's ticks, which give every dimension its time of day here. */
    public abstract long getDefaultClockTime();

    /** Without spawn protection, anyone may change what lies inside the border. */
    public boolean mayInteract(Entity entity, BlockPos pos) { return worldBorder.isWithinBounds(pos); }

    /**
     * Uses absolute values, so x or z of exactly -30,000,000 is out here, while Minecraft allows
     * it; the height range is fixed instead of coming from the dimension.
     */
    public boolean isInWorldBounds(BlockPos pos) { return pos.getY() >= MIN_Y && pos.getY() < MAX_Y && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000; }
    public abstract boolean hasChunkAt(BlockPos pos);

    @Override public BlockState getBlockState(BlockPos pos) {
        // Outside the bounds this gives plain air, where Minecraft gives void air.
        if (!isInWorldBounds(pos)) return Blocks.AIR.defaultBlockState();
        var state = blocks.get(pos);
        return state != null ? state : pos.getY() < FLOOR_Y ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    /**
     * Only a water block holds a fluid here; lava and waterlogged blocks read as empty, unlike
     * Minecraft.
     */
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).is(Blocks.WATER) ? new FluidState(true) : FluidState.EMPTY; }
    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * Writes the state. A changed block loses its block entity, after preRemoveSideEffects, and
     * an entity block gets a new one.
     */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour or client updates follow any write, while in
        // Minecraft they choose which updates run.
        if (!isInWorldBounds(pos)) return false;
        var old = getBlockState(pos);
        if (old == state) return false;
        var oldEntity = blockEntities.get(pos);
        if (oldEntity != null && old.getBlock() != state.getBlock()) {
            oldEntity.preRemoveSideEffects(pos, old);
            oldEntity.setRemoved();
            blockEntities.remove(pos);
            oldEntity = null;
        }
        blocks.put(pos.immutable(), state);
        if (oldEntity != null) oldEntity.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock entityBlock) setBlockEntity(entityBlock.newBlockEntity(pos.immutable(), state));
        return true;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        if (blockEntity == null) return;
        blockEntity.setLevel(this);
        var old = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
    }

    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    /** Breaks the block; with drops, what Block.getDrops gives falls there, before the block entity goes. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        var state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && this instanceof net.minecraft.server.level.ServerLevel server) Block.getDrops(state, server, pos, getBlockEntity(pos), null, ItemStack.EMPTY).forEach(stack -> addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack)));
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** A redstone block on any side powers the position. */
    public boolean hasNeighborSignal(BlockPos pos) {
        // Only an adjacent redstone block counts; levers, torches, wire and other sources that
        // power a block in Minecraft give no signal here.
        for (Direction direction : Direction.values()) if (getBlockState(pos.relative(direction)).is(Blocks.REDSTONE_BLOCK)) return true;
        return false;
    }

    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) { outputSignalUpdates.add(pos.immutable()); }

    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** Every entity here, players included. */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        var all = new ArrayList<Entity>(entities);
        players().stream().filter(player -> !all.contains(player)).forEach(all::add);
        return all;
    }
    public abstract List<? extends Player> players();

    public Entity getEntity(int id) { return getAllEntities().stream().filter(entity -> entity.getId() == id).findFirst().orElse(null); }
    public Entity getEntity(UUID uuid) { return getAllEntities().stream().filter(entity -> entity.getUUID().equals(uuid)).findFirst().orElse(null); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return getAllEntities().stream().filter(type::isInstance).map(type::cast).filter(entity -> entity.getBoundingBox().intersects(box) && filter.test(entity)).toList();
    }

    private boolean collides(BlockPos pos) { var properties = getBlockState(pos).getBlock().properties(); return properties.hasCollision && !properties.air; }

    /** No block with collision overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // Each colliding block counts as a full cube and entities are not checked, where Minecraft
        // tests block shapes and entity collisions.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (collides(new BlockPos(x, y, z))) return false;
        return true;
    }

    /** Walks the ray through whole blocks and stops at the first that the context says stops it. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from(), to = context.to();
        double length = from.distanceTo(to);
        // Points are sampled every sixteenth of a block, e.g. a 3-block ray takes 48 steps, and a
        // stopping block is hit as a full cube; Minecraft steps through each crossed block exactly
        // and tests its shape.
        int steps = Math.max(1, (int) Math.ceil(length * 16));
        BlockPos last = null;
        for (int step = 0; step <= steps; step++) {
            var point = from.lerp(to, (double) step / steps);
            var pos = BlockPos.containing(point);
            if (pos.equals(last)) continue;
            last = pos;
            var state = getBlockState(pos);
            boolean stops = context.block() == ClipContext.Block.COLLIDER ? collides(pos) : !state.isAir() && !state.is(Blocks.WATER);
            if (!stops && context.fluid() == ClipContext.Fluid.ANY) stops = !getFluidState(pos).isEmpty();
            if (stops) {
                var entry = new AABB(pos).clip(from, to).orElse(point);
                return new BlockHitResult(entry, face(entry, pos, to.subtract(from)), pos, false);
            }
        }
        var direction = to.subtract(from);
        return BlockHitResult.miss(to, Direction.getApproximateNearest(-direction.x, -direction.y, -direction.z), BlockPos.containing(to));
    }

    /** The face of the block the entry point lies on, against the ray's direction. */
    private static Direction face(Vec3 entry, BlockPos pos, Vec3 ray) {
        double dx = entry.x - pos.getX(), dy = entry.y - pos.getY(), dz = entry.z - pos.getZ();
        if (dx < 1.0E-6 && ray.x > 0) return Direction.WEST;
        if (dx > 1 - 1.0E-6 && ray.x < 0) return Direction.EAST;
        if (dy < 1.0E-6 && ray.y > 0) return Direction.DOWN;
        if (dy > 1 - 1.0E-6 && ray.y < 0) return Direction.UP;
        if (dz < 1.0E-6 && ray.z > 0) return Direction.NORTH;
        if (dz > 1 - 1.0E-6 && ray.z < 0) return Direction.SOUTH;
        return Direction.getApproximateNearest(-ray.x, -ray.y, -ray.z);
    }

    /** One above the highest block that blocks motion or holds a fluid. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            var pos = new BlockPos(x, y, z);
            var state = getBlockState(pos);
            // Only WORLD_SURFACE is told apart; every other type, OCEAN_FLOOR or
            // MOTION_BLOCKING_NO_LEAVES included, reads as MOTION_BLOCKING here, unlike Minecraft.
            if (type == Heightmap.Types.WORLD_SURFACE ? !state.isAir() : state.blocksMotion() || !getFluidState(pos).isEmpty()) return y + 1;
        }
        return MIN_Y;
    }

    /** Sky light reaches the position: no block from it up occludes or holds a fluid, so glass lets it through. */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY(); y < MAX_Y; y++) {
            var above = new BlockPos(pos.getX(), y, pos.getZ());
            if (getBlockState(above).getBlock().properties().canOcclude || !getFluidState(above).isEmpty()) return false;
        }
        return true;
    }
}
