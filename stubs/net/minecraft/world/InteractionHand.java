// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world;

/** The hand an action uses. */
public enum InteractionHand { MAIN_HAND, OFF_HAND }
