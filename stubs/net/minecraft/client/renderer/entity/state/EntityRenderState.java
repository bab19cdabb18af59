// Stand-in of the host (Minecraft's client), written from the mod's calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

/** What a frame needs of an entity, copied from it when extracted. */
public class EntityRenderState {
    public EntityType<?> entityType;
    public double x, y, z;
    /** Packed block and sky light; no light is computed here, so it is 0 until set. */
    public int lightCoords;
}
