/*
 * Declares a neutral-category mob effect that adds no behaviour beyond its display colour.
 */
package zenribex;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

final class CurseFormEffect extends MobEffect {
    CurseFormEffect() {
        super(MobEffectCategory.NEUTRAL, 0x63486E);
    }
}
