// Stand-in of the host (Minecraft's client), written from the mod's calls.
package net.minecraft.client.renderer.state;

/** What the frame shows of the level. */
public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
