// Stand-in of DataFixerUpper (Mojang's serialization library), written from the mod's calls.
package com.mojang.serialization;

/**
 * A codec over named fields, the type a block's codec is declared with. The stand-in host keeps no
 * registry of block types, so nothing encodes or decodes through one.
 */
public abstract class MapCodec<A> {
}
