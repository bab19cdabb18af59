package zenribex;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(modid = "zenribex", value = Dist.CLIENT)
public final class CurseFormRenderer {
    private static final Map<Player, LivingEntity> MODELS = new WeakHashMap<>();

    @SubscribeEvent
    public static void render(RenderPlayerEvent.Pre<?> event) {
        Minecraft minecraft = Minecraft.getInstance();
        // The render state only carries an entity id, so the live Player is looked up in the
        // client level; a missing level or a non-player id leaves the normal render untouched.
        if (minecraft.level == null
                || !(minecraft.level.getEntity(event.getRenderState().id) instanceof Player player)) {
            return;
        }
        boolean bat = player.hasEffect(Zenribex.BAT_FORM);
        if ((!bat && !player.hasEffect(Zenribex.WOLF_FORM)) || player.isInvisible()) {
            return;
        }

        // Reuse the stand-in entity unless the player switched between bat and wolf.
        LivingEntity model = MODELS.get(player);
        if (model == null || model instanceof Bat != bat) {
            EntitySpawnReason reason = EntitySpawnReason.TRIGGERED;
            model = bat
                    ? EntityTypes.BAT.create(player.level(), reason)
                    : EntityTypes.WOLF.create(player.level(), reason);
            // create may return null, in which case the player renders normally for this frame.
            if (model == null) {
                return;
            }
            MODELS.put(player, model);
        }
        // Forces the bat out of its resting pose and starts its flying animation from the player's
        // tick count.
        if (model instanceof Bat flying) {
            flying.setResting(false);
            flying.flyAnimationState.startIfStopped(player.tickCount);
        }

        model.setPos(player.getX(), player.getY(), player.getZ());
        // The walk animation steps once per game tick, before tickCount is copied below, so the legs
        // keep the player's pace however many frames are drawn in a tick.
        if (model.tickCount != player.tickCount) {
            model.walkAnimation.update(player.walkAnimation.speed(), 1.0F, 1.0F);
        }
        // Copying tickCount and the previous-tick rotations lets the partial-tick interpolation
        // match the player's own movement.
        model.tickCount = player.tickCount;
        model.setYRot(player.getYRot());
        model.setXRot(player.getXRot());
        model.yBodyRotO = player.yBodyRotO;
        model.yBodyRot = player.yBodyRot;
        model.yHeadRotO = player.yHeadRotO;
        model.yHeadRot = player.yHeadRot;

        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        EntityRenderState state = dispatcher.extractEntity(model, event.getPartialTick());
        state.lightCoords = event.getRenderState().lightCoords;
        // The bat is raised half a block so it hovers; cancelling afterwards stops the normal
        // player model from also drawing.
        dispatcher.submit(
                state,
                minecraft.gameRenderer.gameRenderState().levelRenderState.cameraRenderState,
                0.0,
                bat ? 0.5 : 0.0,
                0.0,
                event.getPoseStack(),
                event.getSubmitNodeCollector());
        event.setCanceled(true);
    }
}
