// Stand-in of the host (Minecraft's renderer, Blaze3D), written from the mod's calls.
package com.mojang.blaze3d.vertex;

/** The transform stack of a frame; only passed along, since nothing is drawn. */
public class PoseStack {}
