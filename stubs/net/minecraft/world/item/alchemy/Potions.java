// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** The vanilla potions the mod brews. */
public final class Potions {
    /**
     * This stub registers only two potions; Minecraft's Potions also holds water, awkward and
     * more.
     */
    public static final Holder<Potion> SWIFTNESS = register(new Potion("swiftness", new MobEffectInstance(MobEffects.SPEED, 3600)));
    public static final Holder<Potion> NIGHT_VISION = register(new Potion("night_vision", new MobEffectInstance(MobEffects.NIGHT_VISION, 3600)));

    private Potions() {}

    private static Holder<Potion> register(Potion potion) {
        return BuiltInRegistries.POTION.wrapAsHolder(Registry.register(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(potion.name()), potion));
    }
}
