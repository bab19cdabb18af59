// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The keys of the enchantments the mod engraves; the values are registered with them. */
public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", "Sharpness", 5, stack -> stack.is(Items.IRON_SWORD));
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", "Unbreaking", 3, ItemStack::isDamageableItem);

    private Enchantments() {}

    private static ResourceKey<Enchantment> register(String name, String description, int maxLevel, Predicate<ItemStack> supported) {
        var id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.ENCHANTMENT, id, new Enchantment(name, description, maxLevel, supported));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
