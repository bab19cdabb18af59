// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Loads templates by id; the stand-in holds no template files, so every lookup is empty. */
public class StructureTemplateManager {
    public Optional<StructureTemplate> get(Identifier id) { return Optional.empty(); }
}
