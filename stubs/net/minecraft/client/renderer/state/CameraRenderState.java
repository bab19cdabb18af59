// Stand-in of the host (Minecraft's client), written from the mod's calls.
package net.minecraft.client.renderer.state;

/** The camera of the frame; only passed along with submissions, since nothing is drawn. */
public class CameraRenderState {}
