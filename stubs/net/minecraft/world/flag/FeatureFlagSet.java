// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.flag;

import java.util.Set;

/** A set of enabled feature flags. */
public record FeatureFlagSet(Set<String> flags) {}
