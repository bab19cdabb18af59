/*
 * Crafts arrows by passing the bench, the flint, stick and feather inputs, 4, an arrow stack and
 * 16 to WorkshopBatch.craft.
 */
package zenribex;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class Fletching {
    static final String ROLE = "empennage";

    static boolean craft(Depot bench) {
        return WorkshopBatch.craft(
                bench,
                List.of(Items.FLINT, Items.STICK, Items.FEATHER),
                4,
                new ItemStack(Items.ARROW),
                16);
    }
}
