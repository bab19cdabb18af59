// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item.component;

/** Which tooltip parts are hidden; the stand-in hides none. */
public record TooltipDisplay(boolean hideTooltip) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}
