// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.clock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The clocks of the game; the overworld's drives day and night. */
public final class WorldClocks {
    public static final ResourceKey<WorldClock> OVERWORLD = register("overworld");

    private WorldClocks() {}

    private static ResourceKey<WorldClock> register(String name) {
        var id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.WORLD_CLOCK, id, new WorldClock(name));
        return ResourceKey.create(Registries.WORLD_CLOCK, id);
    }
}
