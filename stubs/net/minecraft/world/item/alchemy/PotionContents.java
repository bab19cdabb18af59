// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;

/** The potion a bottle holds. */
public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final Codec<PotionContents> CODEC = Codec.of(
            contents -> new StringTag(contents.potion.map(holder -> BuiltInRegistries.POTION.getKey(holder.value()).toString()).orElse("")),
            tag -> {
                var id = Identifier.tryParse(((StringTag) tag).value());
                // Unknown or unreadable ids decode to no potion here; Minecraft's codec reports an
                // error instead.
                return new PotionContents(id == null ? Optional.empty() : BuiltInRegistries.POTION.get(id).map(holder -> (Holder<Potion>) holder));
            });

    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion)); }

    public boolean is(Holder<Potion> other) { return potion.isPresent() && potion.get().value() == other.value(); }
}
