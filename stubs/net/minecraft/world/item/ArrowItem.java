// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

/** Arrow ammunition: a bow asks it for the arrow entity it then shoots. */
public class ArrowItem extends Item {
    public ArrowItem(Item.Properties properties) { super(properties); }

    /** A plain arrow owned by the shooter at its eyes, not yet added to the level nor moving. */
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, ItemStack bow) {
        var arrow = new Arrow(EntityTypes.ARROW, level);
        arrow.setOwner(shooter);
        arrow.setPos(shooter.getEyePosition());
        return arrow;
    }
}
