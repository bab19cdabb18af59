/*
 * Exercises the blood dagger against a pact altar built at fixed overworld coordinates, calling
 * the item's useOn and use methods directly instead of going through player input. After each
 * step, charges are read back with PactDagger.charges. Chat is drained with ModHost.chat between
 * checks, so each assertion sees only the lines from its own step. The servant test advances the
 * shared server with ModHost.ticks and places zombies in a field 30 blocks east of the altar.
 * Tests log their players out when done because the server and its world persist across tests.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** J15: the pact dagger at the altar, its ward and servant, the servants' ticks and its tooltip. */
class PactDaggerTest {
    private static final BlockPos ALTAR = new BlockPos(0, 64, -40);
    private static final BlockPos FIELD = new BlockPos(30, 64, -40);

    /** Steles east and west, soul campfires north and south: the east-west assembled altar. */
    private static void altar(boolean lit) {
        var level = ModHost.SERVER.overworld();
        level.setBlock(ALTAR, Zenribex.PACT_ALTAR.get().defaultBlockState(), 3);
        level.setBlock(ALTAR.east(), Zenribex.PACT_STELE.get().defaultBlockState(), 3);
        level.setBlock(ALTAR.west(), Zenribex.PACT_STELE.get().defaultBlockState(), 3);
        level.setBlock(ALTAR.north(), Blocks.SOUL_CAMPFIRE.defaultBlockState(), 3);
        // Only the south campfire's LIT state follows the argument, so altar(false) leaves exactly
        // that one unlit.
        level.setBlock(ALTAR.south(), Blocks.SOUL_CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, lit), 3);
    }

    private static ServerPlayer demonist(String name, int tier, BlockPos pos) {
        var player = ModHost.player(name, "demoniste", tier, pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Zenribex.BLOOD_DAGGER.get()));
        return player;
    }

    private static boolean useOnAltar(ServerPlayer player) {
        // The click lands on the centre of the altar block, on its top face.
        var hit = new BlockHitResult(Vec3.atCenterOf(ALTAR), Direction.UP, ALTAR, false);
        // The result consumes the action only when the altar accepts a charge; chargeFully treats
        // anything else as the signal to stop.
        return Zenribex.BLOOD_DAGGER.get().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit)).consumesAction();
    }

    /** Uses the held dagger on the altar with full health until the altar refuses; the charges then. */
    private static int chargeFully(ServerPlayer player) {
        // Health is reset before every attempt, the first included, so the loop ends at the
        // altar's charge limit and not at the health floor; the last, refused attempt still leaves
        // its refusal line in chat.
        do player.setHealth(20.0F); while (useOnAltar(player));
        return PactDagger.charges(player, player.getMainHandItem());
    }

    private static int charge(ServerPlayer player, int times) {
        // Each result is ignored, so refused uses simply add nothing.
        for (int i = 0; i < times; i++) useOnAltar(player);
        return PactDagger.charges(player, player.getMainHandItem());
    }

    /**
     * Uses the dagger in the air rather than on a block.
     */
    private static boolean use(ServerPlayer player) {
        return Zenribex.BLOOD_DAGGER.get().use(player.level(), player, InteractionHand.MAIN_HAND).consumesAction();
    }

    @Test
    void chargingCostsTwoHealthAndStopsAtTheAltarsLimit() {
        // Binding, the 6-health floor, another demonist's copy and a cursed owner.
        var result = GameTestRunner.run(ModHost.SERVER, Identifier.fromNamespaceAndPath("zenribex", "pacteprotegelareserve"), new BlockPos(-40, 63, -75));
        // A null failure means the registered game test passed.
        assertNull(result.failure());
        altar(true);
        // Two blocks north of the altar puts the player just past the north campfire.
        var player = demonist("Pactiseur", 2, ALTAR.north(2));
        assertEquals(12, chargeFully(player), "tier 2 stops at 12 even on an assembled altar");
        var lines = ModHost.chat(player);
        // The second-to-last line is the last accepted charge and the last line is the refusal
        // that ended the loop.
        assertEquals("Pacte chargé · 12/12", lines.get(lines.size() - 2));
        assertEquals("L’autel exige au moins trois cœurs et une dague qui peut encore être chargée.", lines.getLast());
        // The tier is raised through persistent data while the dagger keeps its 12 charges.
        player.getPersistentData().putInt("ZenribexTier", 3);
        altar(false);
        // With the south campfire unlit, the tier-3 player stays at 12, the same limit as tier 2.
        assertEquals(12, chargeFully(player), "an unlit campfire leaves the altar unassembled");
        altar(true);
        assertEquals(18, chargeFully(player));
        // reversed().get(1) is the second-to-last line, the final accepted charge.
        assertEquals("Pacte chargé · 18/18", ModHost.chat(player).reversed().get(1));
        ModHost.logout(player);
    }

    @Test
    void wardCostsThreeChargesAndNeedsNoRunningResistance() {
        altar(true);
        var player = demonist("Gardien", 1, ALTAR.north(2));
        // A dagger that was never used on the altar is unbound and has no charges, so the ward is
        // refused.
        assertFalse(use(player));
        assertEquals(List.of("Il faut une dague liée et 3 charges. Utilise-la sur un autel de pacte."), ModHost.chat(player));
        // Health is not reset here: six uses at two health each take 20 down to 20 − 6 × 2 = 8,
        // leaving 6 charges.
        assertEquals(6, charge(player, 6));
        assertEquals(8.0F, player.getHealth());
        // While a resistance effect is running the ward is refused, and no charges are spent.
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 400));
        assertFalse(use(player));
        assertEquals(6, PactDagger.charges(player, player.getMainHandItem()));
        player.removeEffect(MobEffects.RESISTANCE);
        // Drains the refusal line so the next check sees only the ward's message.
        ModHost.chat(player);
        assertTrue(use(player));
        assertEquals(120, player.getEffect(MobEffects.RESISTANCE).getDuration());
        assertEquals(List.of("Garde du pacte · 3 charges"), ModHost.chat(player));
        assertFalse(use(player), "the dagger cools down for 160 ticks");
        // The ward took 3 of the 6 charges, leaving 3; the refused second use took none.
        assertEquals(3, PactDagger.charges(player, player.getMainHandItem()));
        // Another vocation cannot use a dagger at all.
        var warrior = ModHost.player("Soldat", "guerrier", 3, ALTAR.north(3));
        // A copy of the bound, charged dagger still fails for a warrior, so the vocation check
        // comes before any charge check.
        warrior.setItemInHand(InteractionHand.MAIN_HAND, player.getMainHandItem().copy());
        assertFalse(use(warrior));
        assertEquals(List.of("Cet outil exige la vocation demoniste."), ModHost.chat(warrior));
        ModHost.logout(warrior);
        ModHost.logout(player);
    }

    @Test
    void guardServantFollowsWeakensAndLeaves() {
        altar(true);
        var level = ModHost.SERVER.overworld();
        var player = demonist("Invocateur", 1, ALTAR.north(2));
        // Five charges at tier 1; the summon below leaves 1, so this summon costs 4 charges.
        charge(player, 5);
        ModHost.chat(player);
        // Moving to the field keeps the summon and its zombies away from the altar blocks.
        player.setPos(Vec3.atBottomCenterOf(FIELD));
        // While sneaking, use takes the summoning path tested below.
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Zenribex.PACT_SIGIL.get(), 2));
        assertFalse(use(player), "tier 1 cannot summon");
        player.getPersistentData().putInt("ZenribexTier", 2);
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        assertFalse(use(player), "no sigil in the off hand");
        // distinct collapses the identical refusal lines left by the two failed attempts.
        assertEquals(List.of("L’invocation demande la maîtrise et un sigil en seconde main."), ModHost.chat(player).stream().distinct().toList());
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Zenribex.PACT_SIGIL.get(), 2));
        assertTrue(use(player));
        assertEquals("Serviteur invoqué · 1 charges", ModHost.chat(player).getFirst());
        // The summon takes one of the two sigils from the off hand.
        assertEquals(1, player.getOffhandItem().getCount());
        Allay servant = level.getEntitiesOfClass(Allay.class, player.getBoundingBox().inflate(2.0), e -> true).getFirst();
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, servant));
        assertTrue(event.isCanceled(), "no player may interact with a servant");
        var plain = EntityTypes.ALLAY.create(level, EntitySpawnReason.TRIGGERED);
        // An allay that is not a servant, and was never added to the world, is left interactive.
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, plain)).isCanceled());

        // Looking south (+z), the guard hovers 0.9 to the owner's east-west side and 1.5 up.
        player.setYRot(0.0F);
        player.setXRot(0.0F);
        // The player stands at block centre x+0.5, z+0.5 of FIELD, so near is 1 block away on both
        // axes (about 1.41 blocks), far is 6 blocks east, and walled is 3 blocks west behind the
        // two stone blocks set next.
        Zombie near = zombie(FIELD.getX() + 1.5, FIELD.getZ() + 1.5), far = zombie(FIELD.getX() + 6.5, FIELD.getZ() + 0.5);
        Zombie walled = zombie(FIELD.getX() - 2.5, FIELD.getZ() + 0.5);
        level.setBlock(FIELD.offset(-2, 1, 0), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(FIELD.offset(-2, 2, 0), Blocks.STONE.defaultBlockState(), 3);
        ModHost.ticks(10);
        // The servant must sit exactly at the offset, within 1.0E-6, after 10 ticks.
        assertTrue(servant.position().distanceTo(player.position().add(-0.9, 1.5, 0.0)) < 1.0E-6, servant.position().toString());
        assertTrue(near.hasEffect(MobEffects.WEAKNESS));
        assertFalse(far.hasEffect(MobEffects.WEAKNESS), "beyond 3 blocks");
        assertFalse(walled.hasEffect(MobEffects.WEAKNESS), "out of sight");
        // After 10 + 180 = 190 ticks the servant still exists; ten more ticks reach 200 and it is
        // gone.
        ModHost.ticks(180);
        assertFalse(servant.isRemoved());
        ModHost.ticks(10);
        assertTrue(servant.isRemoved(), "expired after 200 ticks");

        // A cursed owner and an owner gone lose their servants at the next check.
        Allay cursedOnes = PactServant.spawn(player, player.position(), 200, true);
        // The curse is set after spawning, and the servant is removed within the next 10 ticks.
        player.getPersistentData().putString("ZenribexCurse", "loup");
        ModHost.ticks(10);
        assertTrue(cursedOnes.isRemoved());
        player.getPersistentData().remove("ZenribexCurse");
        Allay orphan = PactServant.spawn(player, player.position(), 200, true);
        // Logging the owner out before ticking leaves the servant with no owner online.
        ModHost.logout(player);
        ModHost.ticks(10);
        assertTrue(orphan.isRemoved());
        // The zombies were added to the shared world, so they are discarded here.
        List.of(near, far, walled).forEach(Zombie::discard);
    }

    private static Zombie zombie(double x, double z) {
        var zombie = EntityTypes.ZOMBIE.create(ModHost.SERVER.overworld(), EntitySpawnReason.TRIGGERED);
        // Without AI the zombies stay where they were placed during the ticks.
        zombie.setNoAi(true);
        zombie.setPos(x, FIELD.getY(), z);
        ModHost.SERVER.overworld().addFreshEntity(zombie);
        return zombie;
    }

    @Test
    void tooltipShowsBindingAndClampedCharges() {
        altar(true);
        var player = demonist("Lecteur", 1, ALTAR.north(2));
        ItemStack dagger = player.getMainHandItem();
        // An unused dagger shows only that it is unbound.
        assertEquals("Non liée", tooltip(dagger));
        charge(player, 1);
        assertEquals("Liée au pacte · 1 charges", tooltip(dagger));
        // copyTag gives an editable tag; the modified tag is written back as new custom data.
        var data = dagger.get(DataComponents.CUSTOM_DATA).copyTag();
        data.putInt("PactCharge", 25);
        dagger.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        // 25 stored charges display as 18, the highest charge reached in the charging test, even
        // though this owner is tier 1.
        assertEquals("Liée au pacte · 18 charges", tooltip(dagger));
        ModHost.logout(player);
    }

    private static String tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Collects the hover text with an overworld context, the default tooltip display and the
        // normal flag, then joins the lines with newlines.
        stack.getItem().appendHoverText(stack, Item.TooltipContext.of(ModHost.SERVER.overworld()), TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
        return String.join("\n", lines.stream().map(Component::getString).toList());
    }
}
