// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A wolf. */
public class Wolf extends Mob {
    public Wolf(EntityType<? extends Wolf> type, Level level) { super(type, level); }
}
