// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;

/** An axis-aligned box. */
public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) { this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1); }

    public AABB move(Vec3 offset) { return new AABB(minX + offset.x, minY + offset.y, minZ + offset.z, maxX + offset.x, maxY + offset.y, maxZ + offset.z); }
    public AABB move(double dx, double dy, double dz) { return move(new Vec3(dx, dy, dz)); }
    public AABB inflate(double amount) { return inflate(amount, amount, amount); }
    public AABB inflate(double dx, double dy, double dz) { return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz); }

    /** Stretches the box along the vector, on the side it points to. */
    public AABB expandTowards(Vec3 vector) {
        return new AABB(minX + Math.min(0, vector.x), minY + Math.min(0, vector.y), minZ + Math.min(0, vector.z), maxX + Math.max(0, vector.x), maxY + Math.max(0, vector.y), maxZ + Math.max(0, vector.z));
    }

    public boolean intersects(AABB other) { return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY && minZ < other.maxZ && maxZ > other.minZ; }
    public boolean contains(Vec3 point) { return point.x >= minX && point.x < maxX && point.y >= minY && point.y < maxY && point.z >= minZ && point.z < maxZ; }
    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    /** Where the segment from start to end first enters the box, if it does. */
    public Optional<Vec3> clip(Vec3 start, Vec3 end) {
        // A segment that starts inside the box returns its start point here, since the entry time
        // begins at 0 and stays there, whereas Minecraft's AABB.clip only counts faces crossed
        // after the start and so gives an empty result; for example, start (0.5, 0.5, 0.5) in the
        // box from 0 to 1 returns (0.5, 0.5, 0.5).
        double enter = 0, exit = 1;
        double[] from = {start.x, start.y, start.z}, delta = {end.x - start.x, end.y - start.y, end.z - start.z};
        double[] low = {minX, minY, minZ}, high = {maxX, maxY, maxZ};
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9) { if (from[axis] < low[axis] || from[axis] > high[axis]) return Optional.empty(); continue; }
            double t1 = (low[axis] - from[axis]) / delta[axis], t2 = (high[axis] - from[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return Optional.empty();
        }
        return Optional.of(start.lerp(end, enter));
    }
}
