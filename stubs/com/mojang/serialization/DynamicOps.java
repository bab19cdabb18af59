// Stand-in of DataFixerUpper (Mojang's serialization library), written from the mod's calls.
package com.mojang.serialization;

/** Marks a data format a codec writes to; the stand-in host has only NBT (NbtOps). */
public interface DynamicOps<T> {
}
