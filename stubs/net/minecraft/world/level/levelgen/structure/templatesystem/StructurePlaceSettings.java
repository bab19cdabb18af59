// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** How a template is placed; only the defaults are used, so it holds nothing. */
public class StructurePlaceSettings {}
