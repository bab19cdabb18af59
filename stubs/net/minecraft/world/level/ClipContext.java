// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray from one point to another and what stops it. */
public record ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    /** COLLIDER stops at blocks with collision, OUTLINE at any block that is not air. */
    public enum Block { COLLIDER, OUTLINE }

    public enum Fluid { NONE, ANY }
}
