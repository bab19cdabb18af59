// Stand-in of the host (Minecraft's client), written from the mod's calls.
package net.minecraft.client.renderer;

/** Where draw calls would be collected; only passed along, since nothing is drawn. */
public class SubmitNodeCollector {}
