// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

/** The enchantments on a stack with their levels. */
public record ItemEnchantments(Map<Enchantment, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    public static final Codec<ItemEnchantments> CODEC = Codec.of(enchantments -> {
        var tag = new CompoundTag();
        enchantments.levels.forEach((enchantment, level) -> tag.putInt(BuiltInRegistries.ENCHANTMENT.getKey(enchantment).toString(), level));
        return tag;
    }, tag -> {
        var compound = (CompoundTag) tag;
        var levels = new LinkedHashMap<Enchantment, Integer>();
        for (String key : compound.keySet()) levels.put(BuiltInRegistries.ENCHANTMENT.get(Identifier.parse(key)).orElseThrow().value(), compound.getIntOr(key, 0));
        return new ItemEnchantments(levels);
    });

    public int getLevel(Holder<Enchantment> enchantment) { return levels.getOrDefault(enchantment.value(), 0); }
    public boolean isEmpty() { return levels.isEmpty(); }

    public ItemEnchantments with(Enchantment enchantment, int level) {
        var changed = new LinkedHashMap<>(levels);
        // A level of zero or less is stored as given, so the entry stays and isEmpty is false;
        // Minecraft's mutable enchantments remove such an entry and cap levels at 255.
        changed.put(enchantment, level);
        return new ItemEnchantments(Map.copyOf(changed));
    }
}
