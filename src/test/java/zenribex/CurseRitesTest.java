/*
 * Tests curse rites, offers and bites on a running server. The sorcier helper lays eight chalk
 * blocks around a centre and gives a player the ritual staff; tests then issue /zenribex rituel,
 * morsure and acceptance commands and compare the replies. An offer reaches its target as a system
 * chat packet whose siblings carry run-command links. link reads them from the target's last
 * received packet, so it must be called before anything else is sent to that player. The last test
 * also runs three registered game tests, and every test logs out all the players it created.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.*;
import static zenribex.ModHost.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** J18: curse rites, offers and bites through the /zenribex commands of logged-in players. */
class CurseRitesTest {
    /** A sorcier of the tier holding the staff, inside a chalk circle laid around the position. */
    private static ServerPlayer sorcier(String name, int tier, BlockPos centre) {
        // The 3×3 loop skips the centre, which leaves eight chalk marks around the spot where the
        // player stands. Flag 3 updates the neighbours and sends the change to clients.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++)
            if (x != 0 || z != 0) SERVER.overworld().setBlock(centre.offset(x, 0, z), Zenribex.CHALK.get().defaultBlockState(), 3);
        var player = player(name, "sorcier", tier, centre);
        // The staff is looked up by its id in the item registry and put in the main hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("zenribex", "baton_rituel"))));
        return player;
    }

    /** The command of the offer's clickable link (0 accept, 2 refuse) in the last line received. */
    private static String link(ServerPlayer target, int sibling) {
        // Casts the last packet the target received. If any other packet arrived after the offer,
        // the cast fails.
        var offer = ((ClientboundSystemChatPacket) target.connection.sent().getLast()).content();
        // Sibling 1 is skipped because the links sit at 0 and 2. The command is later run as the
        // target's own command, just as a click would run it.
        return ((ClickEvent.RunCommand) offer.getSiblings().get(sibling).getStyle().getClickEvent()).command();
    }

    private static void offhand(ServerPlayer player, ItemStack stack) { player.setItemInHand(InteractionHand.OFF_HAND, stack); }

    @Test
    void offersAreRefusedAbsorbedAcceptedThenPassedOnByBite() {
        // The target is 2 blocks from the witch and the bitten player 2 blocks further on, so all
        // are within reach of their source. The two bones pay for the two loup rites that go
        // ahead.
        var witch = sorcier("h10Sorciere", 2, new BlockPos(0, 64, 90));
        var target = player("h10Cible", "guerrier", 1, new BlockPos(2, 64, 90));
        var bitten = player("h10Mordu", "archer", 1, new BlockPos(4, 64, 90));
        offhand(witch, new ItemStack(Items.BONE, 2));
        command(witch, "zenribex rituel loup h10Cible");
        // Both links are read now, before the replies below push newer packets onto the target's
        // connection.
        String accept = link(target, 0), refuse = link(target, 2);
        assertEquals(List.of("h10Sorciere te propose la malédiction loup. La proposition expire après trente secondes. [Accepter] [Refuser]"), chat(target));
        assertEquals(List.of("Ce joueur a déjà une proposition en attente."), command(witch, "zenribex rituel loup h10Cible"));
        assertEquals(List.of("Tu as refusé la proposition de malédiction."), command(target, refuse));
        // A refused offer is dropped, so its old accept link no longer works.
        assertEquals(List.of("Aucune proposition valide."), command(target, accept));
        var talisman = new ItemStack(Zenribex.TALISMAN.get());
        offhand(target, talisman);
        command(witch, "zenribex rituel loup h10Cible");
        assertEquals(List.of("Ton talisman a absorbé la malédiction."), command(target, link(target, 0)));
        // Absorbing the curse costs the talisman one point of damage, and the bone offering is
        // spent as well.
        assertEquals(1, talisman.getDamageValue());
        assertEquals(1, witch.getOffhandItem().getCount(), "the offering is spent all the same");
        offhand(target, ItemStack.EMPTY);
        command(witch, "zenribex rituel loup h10Cible");
        assertEquals(List.of("La malédiction te lie désormais : loup."), command(target, link(target, 0)));
        // The second bone is gone, which leaves the off hand empty.
        assertTrue(witch.getOffhandItem().isEmpty());
        command(target, "zenribex morsure h10Mordu");
        // The target is now cursed, so its bite offers loup to the bitten player, and accepting
        // binds it too.
        assertEquals(List.of("La malédiction te lie désormais : loup."), command(bitten, link(bitten, 0)));
        List.of(witch, target, bitten).forEach(ModHost::logout);
    }

    @Test
    void offersExpireAndEachRefusalSaysWhy() {
        var witch = sorcier("h10Rite", 2, new BlockPos(20, 64, 90));
        var target = player("h10Patient", "fee", 1, new BlockPos(22, 64, 90));
        var far = player("h10Loin", "fee", 1, new BlockPos(26, 64, 90));
        // An empty vocation at tier 0 gives a player that no rite or bite may reach.
        var none = player("h10Sans", "", 0, new BlockPos(20, 64, 92));
        var refused = List.of("Transmission impossible avec cette cible.");
        // Without an offering in the off hand, the rite answers with a hint about the offering
        // before any other check.
        assertTrue(command(witch, "zenribex rituel vampire h10Patient").getFirst().startsWith("Tiens l’offrande dans ta seconde main. "));
        offhand(witch, new ItemStack(Items.FERMENTED_SPIDER_EYE));
        // This target is 6 blocks away, which is too far, so the reply is the circle, staff and
        // distance message.
        assertEquals(List.of("Ce rite exige un cercle complet, un bâton rituel et une cible proche."), command(witch, "zenribex rituel vampire h10Loin"));
        // Targeting oneself is refused with the same message as the other unfit targets.
        assertEquals(refused, command(witch, "zenribex rituel vampire h10Rite"));
        assertEquals(refused, command(witch, "zenribex rituel vampire h10Sans"));
        assertEquals(refused, command(target, "zenribex morsure h10Sans"), "uncursed bite");
        command(witch, "zenribex rituel vampire h10Patient");
        String accept = link(target, 0);
        // 600 ticks is thirty seconds at 20 ticks a second, and the offer is still pending on its
        // last tick. The plain accept command, run without a link, replies with the offer again.
        ticks(600);
        assertTrue(command(target, "zenribex accepter_malediction").getFirst().startsWith("h10Rite te propose"), "valid on its last tick");
        ticks(1);
        assertEquals(List.of("Aucune proposition valide."), command(target, accept));
        command(witch, "zenribex rituel vampire h10Patient");
        offhand(witch, ItemStack.EMPTY);
        // The offering is checked again at acceptance, so emptying the witch's off hand after the
        // offer makes it fail.
        assertEquals(List.of("La source du rite ou de la morsure n’est plus disponible."), command(target, link(target, 0)));
        offhand(witch, new ItemStack(Items.MILK_BUCKET));
        assertEquals(List.of("Ce joueur ne porte aucune malédiction."), command(witch, "zenribex rituel purification h10Patient"));
        assertEquals(List.of("Tu ne portes aucune malédiction."), command(target, "zenribex rituel purification"));
        target.getPersistentData().putString(CurseRites.CURSE, "vampire");
        // The target stands 2 blocks from the centre and holds no shard or milk, so
        // self-purification states what it needs.
        assertEquals(List.of("Au centre du cercle, tiens un éclat d’améthyste et un seau de lait en seconde main."), command(target, "zenribex rituel purification"));
        offhand(witch, new ItemStack(Items.FERMENTED_SPIDER_EYE));
        assertEquals(refused, command(witch, "zenribex rituel vampire h10Patient"), "already cursed");
        // The target at x 22 and the far player at x 26 are 4 blocks apart, which is beyond the
        // 3-block bite reach.
        assertEquals(refused, command(target, "zenribex morsure h10Loin"), "a bite reaches 3 blocks");
        List.of(witch, target, far, none).forEach(ModHost::logout);
    }

    @Test
    void tracingRechargeAndEngravingInTheCircle() {
        // Far from the origin, the chalk is loaded because the player stands there.
        var novice = sorcier("h10Novice", 1, new BlockPos(1395, 64, 130));
        var trial = "Épreuve de vocation validée. Consulte /zenribex epreuve.";
        // At tier 1 recharge is refused with the tracing hint, even though the circle is laid.
        assertEquals(List.of("Trace le cercle et tiens ton bâton rituel."), command(novice, "zenribex rituel recharge"), "tier 1");
        // The first completed tracing also validates the vocation trial, whose message comes
        // first.
        assertEquals(List.of(trial, "Le cercle est complet."), command(novice, "zenribex rituel tracer"));
        novice.getPersistentData().putString(CurseRites.CURSE, "vampire");
        // A cursed sorcier loses the rites, so a complete circle is reported as missing.
        assertEquals(List.of("Entoure-toi des huit marques avec ton bâton en main."), command(novice, "zenribex rituel tracer"), "suppressed");
        var master = sorcier("h10Maitre", 2, new BlockPos(20, 64, 130));
        offhand(master, new ItemStack(Zenribex.TALISMAN.get()));
        master.getInventory().setItem(10, new ItemStack(Items.AMETHYST_SHARD));
        // A talisman with no damage is not discharged, so recharge is refused.
        assertEquals(List.of("Il faut un talisman déchargé en seconde main et un éclat d’améthyste dans le sac."), command(master, "zenribex rituel recharge"));
        master.getOffhandItem().setDamageValue(2);
        // At damage 2 the recharge goes through, and it is the master's first trial, so that
        // message appears first.
        assertEquals(List.of(trial, "Le cercle rend ses trois charges au talisman."), command(master, "zenribex rituel recharge"));
        offhand(master, new ItemStack(Items.IRON_SWORD));
        // The sword is accepted as a blank item, but with no lapis in the bag engraving is
        // refused.
        assertEquals(List.of("Tiens un objet vierge compatible et garde trois lapis dans ton sac."), command(master, "zenribex rituel affutage"));
        master.getInventory().setItem(11, new ItemStack(Items.LAPIS_LAZULI, 3));
        assertTrue(command(master, "zenribex rituel affutage").getFirst().startsWith("Le cercle a gravé "));
        List.of(novice, master).forEach(ModHost::logout);
        // The costs and results of recharge, engraving and self-purification, then rites, bites
        // and suppression for each vocation, as the first commit's game tests check them.
        int x = -50;
        // x is raised before each run, so the game tests sit at x -30, -10 and 10.
        for (String test : List.of("cerclerechargeetenchante", "purificationensolo", "maledictionsparvocation"))
            assertTrue(GameTestRunner.run(SERVER, Identifier.fromNamespaceAndPath("zenribex", test), new BlockPos(x += 20, 63, 145)).passed(), test);
    }
}
