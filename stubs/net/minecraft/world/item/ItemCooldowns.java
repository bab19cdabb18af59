// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Per-item cooldowns, keyed by the item's id and counted down each player tick. */
public class ItemCooldowns {
    private final Map<Identifier, Integer> remaining = new HashMap<>();

    private static Identifier group(ItemStack stack) { return BuiltInRegistries.ITEM.getKey(stack.getItem()); }

    public boolean isOnCooldown(ItemStack stack) { return remaining.containsKey(group(stack)); }
    public void addCooldown(ItemStack stack, int ticks) { if (ticks > 0) remaining.put(group(stack), ticks); }
    public void removeCooldown(Identifier group) { remaining.remove(group); }

    public void tick() { remaining.replaceAll((group, ticks) -> ticks - 1); remaining.values().removeIf(ticks -> ticks <= 0); }
}
