// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

/** The vanilla entity types the mod names, with their sizes. */
public final class EntityTypes {
    public static final EntityType<Allay> ALLAY = register("allay", Allay::new, 0.35F, 0.6F);
    public static final EntityType<Bat> BAT = register("bat", Bat::new, 0.5F, 0.9F);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, 0.6F, 0.85F);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5F, 0.5F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F);
    /**
     * In this stub, creating a player throws. In Minecraft, the player entity type's factory makes
     * nothing and returns null.
     */
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player", (type, level) -> { throw new UnsupportedOperationException("players join through the server"); }, 0.6F, 1.8F);

    private EntityTypes() {}

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), new EntityType<>(factory, width, height));
    }
}
