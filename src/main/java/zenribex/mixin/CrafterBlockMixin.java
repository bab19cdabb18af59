/*
 * Joins VocationRecipes.permits to the crafter, which crafts without a player: a recipe whose
 * result needs a vocation is not found, so the crafter makes nothing and keeps its ingredients.
 */
package zenribex.mixin;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.CrafterBlock;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zenribex.VocationRecipes;

@Mixin(CrafterBlock.class)
public abstract class CrafterBlockMixin {
    @Inject(method = "getPotentialResults", at = @At("RETURN"), cancellable = true)
    private static void zenribex$refuseReservedResult(ServerLevel level, CraftingInput input, CallbackInfoReturnable<Optional<RecipeHolder<CraftingRecipe>>> callback) {
        var recipe = callback.getReturnValue();
        if (recipe.isPresent() && !VocationRecipes.permits(null, recipe.get().value().assemble(input))) callback.setReturnValue(Optional.empty());
    }
}
