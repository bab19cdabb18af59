// Stand-in of the host (Minecraft's chat text style), written from the mod's calls.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/** Immutable: every "with" returns a new style, so a shared style such as EMPTY is never changed. */
public final class Style {
    public static final Style EMPTY = new Style(null, null);

    private final ChatFormatting color;
    private final ClickEvent clickEvent;

    private Style(ChatFormatting color, ClickEvent clickEvent) {
        this.color = color;
        this.clickEvent = clickEvent;
    }

    public ChatFormatting getColor() { return color; }
    public ClickEvent getClickEvent() { return clickEvent; }

    public Style withColor(ChatFormatting color) { return new Style(color, clickEvent); }
    public Style withClickEvent(ClickEvent clickEvent) { return new Style(color, clickEvent); }

    /** The stand-in's formats are all colours, so applying one sets the colour. */
    public Style applyFormat(ChatFormatting format) { return withColor(format); }

    @Override
    public boolean equals(Object other) {
        return other instanceof Style style && color == style.color && Objects.equals(clickEvent, style.clickEvent);
    }

    @Override
    public int hashCode() { return Objects.hash(color, clickEvent); }

    @Override
    public String toString() { return "Style{color=" + color + ", clickEvent=" + clickEvent + "}"; }
}
