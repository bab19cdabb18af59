// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Ray tests against entities. */
public final class ProjectileUtil {
    private ProjectileUtil() {}

    /**
     * The nearest entity in the box, other than the shooter and passing the filter, whose box the
     * segment from-to crosses within the distance (squared); null when none.
     */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult nearest = null;
        double best = maxDistanceSqr;
        for (Entity entity : shooter.level().getEntitiesOfClass(Entity.class, box, candidate -> candidate != shooter && filter.test(candidate))) {
            var hit = entity.getBoundingBox().clip(from, to);
            if (hit.isEmpty()) continue;
            double distance = from.distanceToSqr(hit.get());
            if (distance <= best) { best = distance; nearest = new EntityHitResult(entity, hit.get()); }
        }
        return nearest;
    }
}
