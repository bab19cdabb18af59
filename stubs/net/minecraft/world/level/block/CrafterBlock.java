// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.entity.CrafterBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.fml.loading.MixinHooks;

/**
 * A crafter: when a neighbour starts powering it, it crafts the recipe of its 3x3 grid, taking one
 * of each ingredient, and drops the result in front of it. TRIGGERED remembers the power it had.
 */
public class CrafterBlock extends BaseEntityBlock {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * The vanilla crafter points any of six ways through an orientation property; this stub turns
     * only horizontally.
     */
    public static final Property<Boolean> TRIGGERED = new Property<>("triggered");

    public CrafterBlock(Properties properties) { super(properties); registerDefaultState(Map.of(FACING, Direction.NORTH, TRIGGERED, false)); }

    @Override protected MapCodec<CrafterBlock> codec() { return simpleCodec(CrafterBlock::new); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new CrafterBlockEntity(pos, state); }

    /** The recipe the grid makes, if any. */
    public static Optional<RecipeHolder<CraftingRecipe>> getPotentialResults(ServerLevel level, CraftingInput input) {
        var head = MixinHooks.<Optional<RecipeHolder<CraftingRecipe>>>call(CrafterBlock.class, "getPotentialResults", "HEAD", null, level, input);
        if (head != null) return head.getReturnValue();
        var found = level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level);
        var end = MixinHooks.call(CrafterBlock.class, "getPotentialResults", "RETURN", found, level, input);
        return end != null ? end.getReturnValue() : found;
    }

    /** Power is read each tick, so a rising edge crafts once. */
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Here a ticker compares power with TRIGGERED each tick and crafts at once, whereas
        // vanilla reacts to neighbour updates and crafts after a scheduled delay.
        return createTickerHelper(type, BlockEntityTypes.CRAFTER, (tickLevel, pos, tickState, crafter) -> {
            boolean powered = tickLevel.hasNeighborSignal(pos);
            if (powered == tickState.getValue(TRIGGERED)) return;
            tickLevel.setBlock(pos, tickState.setValue(TRIGGERED, powered), UPDATE_ALL);
            if (powered && tickLevel instanceof ServerLevel server) craft(server, pos, tickState, crafter);
        });
    }

    private static void craft(ServerLevel level, BlockPos pos, BlockState state, CrafterBlockEntity crafter) {
        List<ItemStack> grid = new ArrayList<>();
        for (int slot = 0; slot < crafter.getContainerSize(); slot++) grid.add(crafter.getItem(slot));
        var input = CraftingInput.of(3, 3, grid);
        getPotentialResults(level, input).ifPresent(recipe -> {
            var result = recipe.value().assemble(input);
            // Each slot loses one item with no remainder left, and the result always drops as an
            // entity, where vanilla first tries a container in front.
            for (int slot = 0; slot < crafter.getContainerSize(); slot++) crafter.removeItem(slot, 1);
            var front = pos.relative(state.getValue(FACING));
            level.addFreshEntity(new ItemEntity(level, front.getX() + 0.5, front.getY() + 0.5, front.getZ() + 0.5, result));
        });
    }
}
