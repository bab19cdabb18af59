// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.flag;

import java.util.Set;

/** The feature flags the game enables by default. */
public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet(Set.of("vanilla"));

    private FeatureFlags() {}
}
