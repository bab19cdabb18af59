// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

/** An enchantment, its name as the host's own language file gives it, and the items it may go on. */
public record Enchantment(String name, String description, int maxLevel, Predicate<ItemStack> supportedItems) {
    /** The name with the level in roman numerals, e.g. Tranchant I. */
    public static net.minecraft.network.chat.Component getFullname(net.minecraft.core.Holder<Enchantment> enchantment, int level) {
        return net.minecraft.network.chat.Component.literal(enchantment.value().description() + " " + "I".repeat(level).replace("IIII", "IV"));
    }

    public boolean canEnchant(ItemStack stack) { return supportedItems.test(stack); }
}
