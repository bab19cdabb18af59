// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** A flower, planted on soil, carrying a suspicious-stew effect. */
public class FlowerBlock extends Block {
    private final Holder<MobEffect> effect;
    private final float seconds;

    public FlowerBlock(Holder<MobEffect> effect, float seconds, Properties properties) { super(properties); this.effect = effect; this.seconds = seconds; }

    public Holder<MobEffect> getEffect() { return effect; }
    public float getEffectSeconds() { return seconds; }

    @Override public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        var soil = level.getBlockState(pos.below());
        // Only these four soils pass here; vanilla accepts every block in the dirt tag and
        // farmland.
        return soil.is(Blocks.GRASS_BLOCK) || soil.is(Blocks.DIRT) || soil.is(Blocks.FARMLAND) || soil.is(Blocks.MOSS_BLOCK);
    }
}
