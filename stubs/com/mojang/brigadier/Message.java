// Stand-in of Brigadier (Minecraft's command library), written from the mod's calls.
package com.mojang.brigadier;

/** Text of a command error; Minecraft's Component implements it, internal errors use a lambda. */
public interface Message {
    String getString();
}
