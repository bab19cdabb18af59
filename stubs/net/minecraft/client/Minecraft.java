// Stand-in of the host (Minecraft's client), written from the mod's calls.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

/** The one client: the level it shows and its renderers. */
public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The level shown, or null before the host (launcher or test) sets one. */
    public ClientLevel level;
    public final GameRenderer gameRenderer = new GameRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    private Minecraft() {}

    public static Minecraft getInstance() { return INSTANCE; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
}
