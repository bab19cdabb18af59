// Stand-in of the host (NeoForge), written from the mod's calls.
package net.neoforged.api.distmarker;

/** The physical side the game runs as. */
public enum Dist { CLIENT, DEDICATED_SERVER }
