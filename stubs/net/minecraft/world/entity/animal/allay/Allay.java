// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A friendly flying allay. */
public class Allay extends Mob {
    private boolean permanentlyInvulnerable;

    public Allay(EntityType<? extends Allay> type, Level level) { super(type, level); }

    public void setPermanentlyInvulnerable(boolean invulnerable) { permanentlyInvulnerable = invulnerable; setInvulnerable(invulnerable); }
    public boolean isPermanentlyInvulnerable() { return permanentlyInvulnerable; }
}
