// Stand-in of the host (NeoForge), written from the mod's calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

/** Fired before an entity is moved by a teleport; cancelling keeps it in place. */
public abstract class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    private final double targetX, targetY, targetZ;

    protected EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) { super(entity); this.targetX = targetX; this.targetY = targetY; this.targetZ = targetZ; }

    public double getTargetX() { return targetX; }
    public double getTargetY() { return targetY; }
    public double getTargetZ() { return targetZ; }

    /** A teleport asked for by a command or a mod's action. */
    public static class TeleportCommand extends EntityTeleportEvent {
        private final Level level;

        public TeleportCommand(Entity entity, Level level, double targetX, double targetY, double targetZ) { super(entity, targetX, targetY, targetZ); this.level = level; }

        public Level getLevel() { return level; }
    }
}
