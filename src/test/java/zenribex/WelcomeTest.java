/*
 * Logs players in through the server's player list and checks what each connection recorded. A new
 * player receives exactly six packets in a fixed order: a title sequence, a chime, a flavour line
 * and a line of clickable vocation choices. A returning player whose persistent data already holds
 * a vocation and a tier receives nothing, but finds that vocation's storage recipes for its tier
 * in the recipe book.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import org.junit.jupiter.api.Test;

/** J2: what a player gets on logging in. */
class WelcomeTest {
    private static final MinecraftServer SERVER = ModHost.SERVER;

    /**
     * A random UUID makes each profile a new player; logging the same profile in again is what
     * makes a return.
     */
    private static GameProfile profile(String name) { return new GameProfile(UUID.randomUUID(), name); }

    @Test
    void newPlayerGetsTitleChimeFlavourAndSevenVocationLines() {
        ServerPlayer player = SERVER.getPlayerList().placeNewPlayer(profile("Nouveau"));
        var sent = player.connection.sent();
        // Title timings in ticks are fade in 15, stay 65 and fade out 25; the subtitle is sent
        // before the title.
        assertEquals(new ClientboundSetTitlesAnimationPacket(15, 65, 25), sent.get(0));
        assertEquals("Les Portes du Rivage", ((ClientboundSetSubtitleTextPacket) sent.get(1)).text().getString());
        assertEquals("Shores of Zenribex", ((ClientboundSetTitleTextPacket) sent.get(2)).text().getString());
        var chime = (ClientboundSoundPacket) sent.get(3);
        assertEquals(List.of(SoundEvents.AMETHYST_BLOCK_CHIME, 0.65F, 0.85F), List.of(chime.sound(), chime.volume(), chime.pitch()));
        assertEquals("Au-delà du rivage, les lanternes s’allument pour les voyageurs.", ((ClientboundSystemChatPacket) sent.get(4)).content().getString());
        Component choices = ((ClientboundSystemChatPacket) sent.get(5)).content();
        // Only sibling lines whose click suggests a command are kept, so each vocation must appear
        // once, in the order of Zenribex.VOCATIONS.
        var suggestions = choices.getSiblings().stream().map(line -> line.getStyle().getClickEvent())
                .filter(ClickEvent.SuggestCommand.class::isInstance).map(click -> ((ClickEvent.SuggestCommand) click).command()).toList();
        assertEquals(Zenribex.VOCATIONS.stream().map(vocation -> "/zenribex vocation " + vocation).toList(), suggestions);
        assertEquals(6, sent.size());
        SERVER.getPlayerList().remove(player);
    }

    @Test
    void returningPlayerGetsNoWelcomeButTheStorageRecipesOfItsTier() {
        for (int tier : new int[] {2, 3}) {
            var profile = profile("Retour");
            var player = SERVER.getPlayerList().placeNewPlayer(profile);
            // Vocation and tier are written while logged in and must survive the logout to take
            // effect at the next login.
            player.getPersistentData().putString("ZenribexVocation", "fee");
            player.getPersistentData().putInt("ZenribexTier", tier);
            SERVER.getPlayerList().remove(player);
            player = SERVER.getPlayerList().placeNewPlayer(profile);
            // The second login brings no welcome packets, even though recipes are in the book.
            assertTrue(player.connection.sent().isEmpty());
            var book = player.getRecipeBook();
            assertTrue(book.contains(StorageCommands.storageRecipe("fee", "coffre")) && book.contains(StorageCommands.storageRecipe("fee", "depot")));
            // Coffre and depot recipes come with tier 2 as well as tier 3, the terminal recipe
            // only with tier 3, and the mage recipe is absent.
            assertEquals(tier == 3, book.contains(StorageCommands.storageRecipe("fee", "terminal")));
            assertFalse(book.contains(StorageCommands.storageRecipe("mage", "coffre")));
            SERVER.getPlayerList().remove(player);
        }
    }
}
