/*
 * Checks on the client that the entity render dispatcher draws a transformed player as a bat or a
 * wolf. Each test creates a ClientLevel, sets it as Minecraft's level and adds a RemotePlayer. It
 * then extracts the player's render state, submits it, and inspects dispatcher.submitted, the list
 * of what was drawn. The BAT_FORM or WOLF_FORM effect chooses the form, and the level is reset to
 * null at the end.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

/** J21: the client draws a transformed player as its form instead of the player model. */
class FormRenderingTest {
    /** Booting as a client registers the mod's client subscribers. */
    private static final Launcher.Host HOST = ModHost.HOST;
    private static final Minecraft CLIENT = Minecraft.getInstance();

    @Test
    void transformedPlayerIsDrawnAsBatOrWolfAndOthersAsThemselves() {
        var level = new ClientLevel(Level.OVERWORLD, new DimensionType(true, false));
        CLIENT.level = level;
        var player = new RemotePlayer(level, new GameProfile(UUID.randomUUID(), "Forme"));
        player.setPos(3, 64, 5);
        level.addFreshEntity(player);
        var dispatcher = CLIENT.getEntityRenderDispatcher();
        // The dispatcher's own list of submitted states, cleared before each render so that each
        // check sees only one pass.
        var drawn = dispatcher.submitted;

        Runnable render = () -> {
            var state = (AvatarRenderState) dispatcher.extractEntity(player, 1.0F);
            // The light value is set so the test can check that the form's state inherits it.
            state.lightCoords = 0xF000F0;
            dispatcher.submit(state, new CameraRenderState(), 0, 0, 0, new PoseStack(), new SubmitNodeCollector());
        };
        render.run();
        assertTrue(drawn.getLast().state() instanceof AvatarRenderState);

        player.addEffect(new MobEffectInstance(Zenribex.BAT_FORM, 240));
        drawn.clear();
        render.run();
        // Only the bat is drawn; the player's avatar is not drawn beside it.
        assertEquals(1, drawn.size());
        assertSame(EntityTypes.BAT, drawn.getFirst().state().entityType);
        // The bat is drawn 0.5 above the player's position, and its x of 3.0 is taken from the
        // player.
        assertEquals(0.5, drawn.getFirst().y());
        assertEquals(0xF000F0, drawn.getFirst().state().lightCoords);
        assertEquals(3.0, drawn.getFirst().state().x);

        player.removeEffect(Zenribex.BAT_FORM);
        player.addEffect(new MobEffectInstance(Zenribex.WOLF_FORM, 240));
        drawn.clear();
        render.run();
        assertSame(EntityTypes.WOLF, drawn.getFirst().state().entityType);
        // The wolf is drawn with no vertical offset.
        assertEquals(0.0, drawn.getFirst().y());

        // An invisible player renders as usual, and so does an id that is no player.
        player.setInvisible(true);
        drawn.clear();
        render.run();
        // Invisibility keeps the plain avatar even while WOLF_FORM is active.
        assertTrue(drawn.getFirst().state() instanceof AvatarRenderState);
        var stranger = new AvatarRenderState();
        // id -1 matches no entity, so the state must come through as the very same object.
        stranger.id = -1;
        drawn.clear();
        dispatcher.submit(stranger, new CameraRenderState(), 0, 0, 0, new PoseStack(), new SubmitNodeCollector());
        assertSame(stranger, drawn.getFirst().state());
        // Clears the client level so the other test starts from its own level.
        CLIENT.level = null;
    }

    @Test
    void wolfLegsKeepThePlayersPaceWhateverTheFrameRate() {
        var level = new ClientLevel(Level.OVERWORLD, new DimensionType(true, false));
        CLIENT.level = level;
        var player = new RemotePlayer(level, new GameProfile(UUID.randomUUID(), "Loup"));
        level.addFreshEntity(player);
        player.addEffect(new MobEffectInstance(Zenribex.WOLF_FORM, 240));
        var dispatcher = CLIENT.getEntityRenderDispatcher();
        // The player walks a quarter block a tick, and the client draws three frames a tick.
        for (int tick = 0; tick < 3; tick++) {
            // Moving a quarter block each tick makes the walk animation advance.
            player.setPos(3 + tick * 0.25, 64, 5);
            player.tick();
            for (int frame = 0; frame < 3; frame++) {
                dispatcher.submitted.clear();
                // Partial ticks 0, 1/3 and 2/3 stand for three frames drawn within one tick.
                dispatcher.submit(dispatcher.extractEntity(player, frame / 3.0F), new CameraRenderState(), 0, 0, 0, new PoseStack(), new SubmitNodeCollector());
                var wolf = (LivingEntityRenderState) dispatcher.submitted.getFirst().state();
                // The wolf's walk position must match the player's at every partial tick, within
                // 1e-6.
                assertEquals(player.walkAnimation.position(), wolf.walkAnimationPos, 1.0E-6F);
            }
        }
        // Shows the player really walked, so the equal positions above are not all zero.
        assertTrue(player.walkAnimation.position() > 0.5F);
        CLIENT.level = null;
    }
}
