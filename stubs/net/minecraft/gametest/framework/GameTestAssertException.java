// Stand-in of the host (Minecraft's game test framework), written from the mod's calls.
package net.minecraft.gametest.framework;

/** A failed check of a game test; the runner reports its message as the failure. */
public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) { super(message); }
}
