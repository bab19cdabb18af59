// Stand-in of the host (Minecraft's client), written from the mod's calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Extracts render states from entities and keeps what is submitted; nothing is drawn. */
public class EntityRenderDispatcher {
    /** One submitted state with its offset, as a renderer would draw it. */
    public record Submission(EntityRenderState state, CameraRenderState camera, double x, double y, double z) {}

    /** Everything submitted, in order. */
    public final List<Submission> submitted = new ArrayList<>();
    /** The partial tick of the frame being extracted, handed on to the player render event. */
    private float partialTick;

    /** Entities keep no previous position here, so the partial tick does not move the state. */
    public EntityRenderState extractEntity(Entity entity, float partialTick) {
        this.partialTick = partialTick;
        EntityRenderState state;
        if (entity instanceof Player) {
            var avatar = new AvatarRenderState();
            avatar.id = entity.getId();
            state = avatar;
        } else {
            state = entity instanceof LivingEntity ? new LivingEntityRenderState() : new EntityRenderState();
        }
        if (entity instanceof LivingEntity living) ((LivingEntityRenderState) state).walkAnimationPos = living.walkAnimation.position();
        state.entityType = entity.getType();
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        return state;
    }

    /** A player's state first goes through RenderPlayerEvent.Pre; a cancelled one is not kept. */
    public void submit(EntityRenderState state, CameraRenderState camera, double x, double y, double z, PoseStack poseStack, SubmitNodeCollector collector) {
        if (state instanceof AvatarRenderState avatar
                && NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre<>(avatar, poseStack, collector, partialTick)).isCanceled()) {
            return;
        }
        submitted.add(new Submission(state, camera, x, y, z));
    }
}
