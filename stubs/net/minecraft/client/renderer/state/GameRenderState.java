// Stand-in of the host (Minecraft's client), written from the mod's calls.
package net.minecraft.client.renderer.state;

/** What the frame shows. */
public class GameRenderState {
    public final LevelRenderState levelRenderState = new LevelRenderState();
}
