// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world;

/** How an interaction ended; the success kinds consume the action. */
public enum InteractionResult {
    SUCCESS, SUCCESS_SERVER, CONSUME, FAIL, PASS, TRY_WITH_EMPTY_HAND;

    public boolean consumesAction() { return this == SUCCESS || this == SUCCESS_SERVER || this == CONSUME; }
}
