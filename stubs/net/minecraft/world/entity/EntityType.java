// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

/** A kind of entity: its size and how to make one. */
public final class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width, height;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height) { this.factory = factory; this.width = width; this.height = height; }

    public float width() { return width; }
    public float height() { return height; }

    public T create(Level level, EntitySpawnReason reason) { return factory.apply(this, level); }
}
