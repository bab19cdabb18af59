// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** A chest's 27 slots; players with its menu open count as openers. Loot tables are not rebuilt, so a chest has none. */
public class ChestBlockEntity extends BaseContainerBlockEntity {
    private int openCount;

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.CHEST, pos, state, 27); }

    @Override public void startOpen(Player player) { openCount++; }
    @Override public void stopOpen(Player player) { openCount = Math.max(0, openCount - 1); }

    public static int getOpenCount(BlockGetter level, BlockPos pos) { return level.getBlockEntity(pos) instanceof ChestBlockEntity chest ? chest.openCount : 0; }

    public ResourceKey<?> getLootTable() { return null; }

    public void unpackLootTable(Player player) {}
}
