// Stand-in of the host (Minecraft's game test framework), written from the mod's calls.
package net.minecraft.gametest.framework;

import java.util.List;

/**
 * The conditions a test runs under, made of smaller definitions. The stand-in's level needs no
 * preparation, so with no parts it is the plain environment and nothing is applied.
 */
public record TestEnvironmentDefinition<T>(List<TestEnvironmentDefinition<?>> parts) {
}
