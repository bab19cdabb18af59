// Stand-in of the host (Minecraft's game test framework), written from the mod's calls.
package net.minecraft.gametest.framework;

import net.minecraft.resources.Identifier;

/** How one test runs: its environment, structure, tick limit, ticks before the body, and whether it must pass. */
public record TestData<EnvironmentType>(EnvironmentType environment, Identifier structure, int maxTicks,
                                        int setupTicks, boolean required) {
}
