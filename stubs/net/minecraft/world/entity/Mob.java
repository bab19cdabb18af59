// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A living entity with its own AI, which the stand-in does not run. */
public abstract class Mob extends LivingEntity {
    private boolean noAi, persistenceRequired, canPickUpLoot;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isNoAi() { return noAi; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setCanPickUpLoot(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    public boolean canPickUpLoot() { return canPickUpLoot; }
}
