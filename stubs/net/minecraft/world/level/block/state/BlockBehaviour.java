// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block.state;

import java.util.function.Function;
import java.util.function.ToIntFunction;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.BlockHitResult;

/** What every block does by default, and the properties blocks are built from. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    /** The codec of a block built from its properties alone; see MapCodec for why it holds nothing. */
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) { return new MapCodec<>() {}; }

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.TRY_WITH_EMPTY_HAND; }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }

    protected boolean hasAnalogOutputSignal(BlockState state) { return false; }

    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) { return 0; }

    /** The share of the block a bare hand breaks in one tick: instant at hardness 0, never when unbreakable. */
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        if (properties.destroyTime < 0) return 0.0F;
        return properties.destroyTime == 0 ? 1.0F : 1.0F / properties.destroyTime / 30.0F;
    }

    /**
     * The host's entry points into the protected behaviour above. This one takes any hit result,
     * so callers outside the block's package reach the block's own useItemOn through it.
     */
    public final InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, net.minecraft.world.phys.HitResult hit) { return useItemOn(stack, state, level, pos, player, hand, (BlockHitResult) hit); }
    public final InteractionResult useWithoutItemOnBlock(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return useWithoutItem(state, level, pos, player, hit); }
    public final int analogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) { return hasAnalogOutputSignal(state) ? getAnalogOutputSignal(state, level, pos, direction) : 0; }
    public final float destroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) { return getDestroyProgress(state, player, level, pos); }

    /** Block settings; the fields are read by the stand-in level. */
    public static class Properties {
        public ResourceKey<Block> id;
        public float destroyTime, explosionResistance;
        public boolean hasCollision = true, canOcclude = true, air, replaceable, solid = true, liquid;
        /** The shape fills the whole cell; the stand-in's vanilla blocks that are smaller clear it. */
        public boolean fullBlock = true;
        public ToIntFunction<BlockState> lightLevel = state -> 0;

        public static Properties of() { return new Properties(); }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties strength(float strength) { destroyTime = strength; explosionResistance = strength; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties noCollision() { hasCollision = false; canOcclude = false; solid = false; return this; }
        public Properties instabreak() { return strength(0.0F); }
        public Properties lightLevel(ToIntFunction<BlockState> lightLevel) { this.lightLevel = lightLevel; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { air = true; replaceable = true; return noCollision(); }
        public Properties liquid() { liquid = true; replaceable = true; return noCollision(); }
    }
}
