// Stand-in of the host (Minecraft's chat click events), written from the mod's calls.
package net.minecraft.network.chat;

/** What clicking a piece of chat text does: run a command, or put it in the chat box. */
public interface ClickEvent {
    record RunCommand(String command) implements ClickEvent {}
    record SuggestCommand(String command) implements ClickEvent {}
}
