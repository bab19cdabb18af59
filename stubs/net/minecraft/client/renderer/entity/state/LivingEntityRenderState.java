// Stand-in of the host (Minecraft's client), written from the mod's calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a living entity, with how far its legs have swung. */
public class LivingEntityRenderState extends EntityRenderState {
    public float walkAnimationPos;
}
