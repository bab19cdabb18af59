// Stand-in of the host (Minecraft with NeoForge), written from the mod's calls.
package net.minecraft.util;

/** Receives what a save or a load could not handle, instead of failing the whole of it. */
@FunctionalInterface
public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> {};

    void report(String problem);
}
