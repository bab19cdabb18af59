// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.network.protocol;

/** Something the server sends a client. */
public interface Packet<T> {}
