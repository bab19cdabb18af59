// Stand-in of the host (Minecraft's chat formatting codes), written from the mod's calls.
package net.minecraft;

/** The chat colours; the mod only colours text, so every constant here is a colour. */
public enum ChatFormatting {
    DARK_RED(0xAA0000),
    RED(0xFF5555),
    GOLD(0xFFAA00),
    YELLOW(0xFFFF55),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    GRAY(0xAAAAAA),
    LIGHT_PURPLE(0xFF55FF);

    private final int color;

    ChatFormatting(int color) { this.color = color; }

    /** The colour as 0xRRGGBB. */
    public Integer getColor() { return color; }
}
