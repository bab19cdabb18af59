// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity;

/** Why an entity is made. */
public enum EntitySpawnReason { NATURAL, COMMAND, TRIGGERED, LOAD, LOAD_FOR_RENDER, SPAWN_ITEM_USE }
