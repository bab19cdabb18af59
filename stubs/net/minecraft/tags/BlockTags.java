// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** The block tags the mod names; Blocks fills them. */
public final class BlockTags {
    public static final TagKey<Block> ANVIL = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("anvil"));
    public static final TagKey<Block> PLANKS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("planks"));

    private BlockTags() {}
}
