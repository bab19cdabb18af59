// Stand-in of the host (NeoForge), written from the mod's calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

/** Fired when a shield meets damage: whether it blocks and how much. */
public class LivingShieldBlockEvent extends LivingEvent implements ICancellableEvent {
    private final DamageContainer container;
    private float blockedDamage;
    private boolean blocked;

    public LivingShieldBlockEvent(LivingEntity entity, DamageContainer container, float blockedDamage, boolean blocked) { super(entity); this.container = container; this.blockedDamage = blockedDamage; this.blocked = blocked; }

    public DamageContainer getDamageContainer() { return container; }
    public DamageSource getDamageSource() { return container.getSource(); }
    public float getBlockedDamage() { return blockedDamage; }
    public void setBlockedDamage(float damage) { blockedDamage = damage; }
    public boolean getBlocked() { return blocked; }
    public void setBlocked(boolean blocked) { this.blocked = blocked; }
}
