// Stand-in of the host (Minecraft with NeoForge), written from the mod's calls.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
}
