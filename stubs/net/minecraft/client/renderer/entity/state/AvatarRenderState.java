// Stand-in of the host (Minecraft's client), written from the mod's calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a player, which names the player entity by its id. */
public class AvatarRenderState extends LivingEntityRenderState {
    public int id;
}
