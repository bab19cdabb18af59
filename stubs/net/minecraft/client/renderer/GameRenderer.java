// Stand-in of the host (Minecraft's client), written from the mod's calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.GameRenderState;

/** Holds the state extracted for the frame; nothing is drawn here. */
public class GameRenderer {
    private final GameRenderState gameRenderState = new GameRenderState();

    public GameRenderState gameRenderState() { return gameRenderState; }
}
