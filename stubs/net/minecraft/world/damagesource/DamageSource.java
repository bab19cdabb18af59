// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What dealt damage: its kind, the entity behind it and the entity that struck. */
public record DamageSource(String msgId, Entity causingEntity, Entity directEntity) {
    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }
}
