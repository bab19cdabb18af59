// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ClassPathResources;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** A block kind: its states, its item and its name. */
public class Block extends BlockBehaviour implements net.minecraft.world.level.ItemLike {
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_ALL = 3;
    /** Every state of this block met so far, so equal states stay one instance. */
    private final Map<Map<Property<?>, Object>, BlockState> states = new HashMap<>();
    private BlockState defaultState;
    /** The block loot table files on the class path by path, read on the first drop. */
    private static Map<String, JsonElement> lootTables;

    public Block(Properties properties) {
        super(properties);
        defaultState = state(Map.of());
    }

    /** Subclasses declare their properties with the default values here. */
    protected final void registerDefaultState(Map<Property<?>, Object> values) { defaultState = state(new LinkedHashMap<>(values)); }

    public final BlockState state(Map<Property<?>, Object> values) { return states.computeIfAbsent(Map.copyOf(values), copy -> new BlockState(this, copy)); }

    public final BlockState defaultBlockState() { return defaultState; }

    @Override public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }

    public String getDescriptionId() { return properties.id == null ? "block.unregistered" : "block." + properties.id.identifier().getNamespace() + "." + properties.id.identifier().getPath(); }

    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }

    /**
     * What breaking the state yields: a mod block what its loot table names; vanilla tables are not
     * shipped here, so a vanilla block drops its own item, and a ripe crop its produce too.
     */
    public static java.util.List<ItemStack> getDrops(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity blockEntity, net.minecraft.world.entity.Entity breaker, ItemStack tool) {
        var id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (!id.getNamespace().equals("minecraft")) return lootTableDrops(id);
        var item = state.getBlock().asItem();
        if (state.getBlock() instanceof CropBlock crop && crop.produce != null && crop.isMaxAge(state)) return java.util.List.of(new ItemStack(crop.produce), new ItemStack(item));
        return item == Items.AIR ? java.util.List.of() : java.util.List.of(new ItemStack(item));
    }

    /**
     * The item entries of data/<ns>/loot_table/blocks/<path>.json, each once per roll of its pool,
     * and nothing without that file. The host draws one entry of a pool by weight, which comes to
     * the same for pools of one entry.
     */
    private static java.util.List<ItemStack> lootTableDrops(Identifier id) {
        if (lootTables == null) lootTables = ClassPathResources.json("data", "data/[^/]+/loot_table/blocks/.+\\.json");
        var table = lootTables.get("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
        var drops = new ArrayList<ItemStack>();
        if (table != null) for (var pool : table.getAsJsonObject().getAsJsonArray("pools")) {
            for (int roll = 0; roll < pool.getAsJsonObject().get("rolls").getAsInt(); roll++)
                for (var entry : pool.getAsJsonObject().getAsJsonArray("entries"))
                    if (entry.getAsJsonObject().get("type").getAsString().equals("minecraft:item")) drops.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.getAsJsonObject().get("name").getAsString()))));
        }
        return drops;
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
