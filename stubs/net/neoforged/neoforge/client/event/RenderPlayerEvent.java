// Stand-in of the host (NeoForge's client events), written from the mod's calls.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Fired on NeoForge.EVENT_BUS around the submission of a player's render state. */
public abstract class RenderPlayerEvent<S extends AvatarRenderState> extends Event {
    private final S renderState;
    private final PoseStack poseStack;
    private final SubmitNodeCollector submitNodeCollector;
    private final float partialTick;

    protected RenderPlayerEvent(S renderState, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, float partialTick) {
        this.renderState = renderState;
        this.poseStack = poseStack;
        this.submitNodeCollector = submitNodeCollector;
        this.partialTick = partialTick;
    }

    public S getRenderState() { return renderState; }
    public PoseStack getPoseStack() { return poseStack; }
    public SubmitNodeCollector getSubmitNodeCollector() { return submitNodeCollector; }
    public float getPartialTick() { return partialTick; }

    /** Before the player is submitted; cancelling keeps the player model from being drawn. */
    public static class Pre<S extends AvatarRenderState> extends RenderPlayerEvent<S> implements ICancellableEvent {
        public Pre(S renderState, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, float partialTick) { super(renderState, poseStack, submitNodeCollector, partialTick); }
    }
}
