/*
 * Drives the field forge block directly through Block.useItemOn. The tool goes in the main hand
 * and the material in the off hand, and the test checks the result, the stacks, the chat, the
 * sounds and the tooltip. forge rebuilds the forge at FORGE with chosen blocks east and west and
 * creates a player two blocks south. Every test uses that same position, so each rebuilds the
 * blocks and logs out its player. tooltip posts an ItemTooltipEvent and collects the lines its
 * listeners add.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.junit.jupiter.api.Test;

/** J16: the field forge used as the host uses a block with an item, and its tooltip line. */
class FieldForgeTest {
    private static final BlockPos FORGE = new BlockPos(0, 64, 10);
    /**
     * CONSUME is what a successful repair or reinforcement returns here; refusals return FAIL.
     */
    private static final InteractionResult FAIL = InteractionResult.FAIL, DONE = InteractionResult.CONSUME;

    private static ServerPlayer forge(String vocation, int tier, Block east, Block west) {
        var level = ModHost.SERVER.overworld();
        // setBlockAndUpdate notifies neighbours, so the forge sees the anvil and cauldron placed
        // next to it.
        level.setBlockAndUpdate(FORGE, Zenribex.FIELD_FORGE.get().defaultBlockState());
        level.setBlockAndUpdate(FORGE.east(), east.defaultBlockState());
        level.setBlockAndUpdate(FORGE.west(), west.defaultBlockState());
        return ModHost.player("Forgeron", vocation, tier, FORGE.south(2));
    }

    /** Tool in the main hand, material in the off hand, the forge used with the hand's item. */
    private static InteractionResult use(ServerPlayer player, ItemStack tool, ItemStack material, InteractionHand hand) {
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        player.setItemInHand(InteractionHand.OFF_HAND, material);
        var state = player.level().getBlockState(FORGE);
        // Uses the stack in the chosen hand and hits the forge's top face at its centre. The
        // assertions read the passed stacks afterwards, so they rely on the hands holding those
        // same stacks.
        return state.getBlock().useItemOn(player.getItemInHand(hand), state, player.level(), FORGE, player, hand,
                new BlockHitResult(Vec3.atCenterOf(FORGE), Direction.UP, FORGE, false));
    }

    private static InteractionResult use(ServerPlayer player, ItemStack tool, ItemStack material) { return use(player, tool, material, InteractionHand.MAIN_HAND); }

    private static ItemStack worn(Item item, int damage) {
        var stack = new ItemStack(item);
        stack.setDamageValue(damage);
        return stack;
    }

    private static List<String> tooltip(ItemStack stack) {
        var lines = new ArrayList<Component>();
        // Only the stack and the line list are given, and the remaining arguments are null.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, null, lines, null, null));
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void repairRestoresASixthAtTierOneAndAThirdAtTierThree() {
        var player = forge("guerrier", 1, Blocks.DAMAGED_ANVIL, Blocks.WATER_CAULDRON);
        var tool = worn(Items.IRON_PICKAXE, 100);
        var iron = new ItemStack(Items.IRON_INGOT, 2);
        assertEquals(DONE, use(player, tool, iron));
        // An iron pickaxe has 250 durability, and at tier 1 a sixth is restored: 250 / 6 = 41, so
        // damage goes from 100 to 59 and one ingot is used.
        assertEquals(List.of(100 - 250 / 6, 1), List.of(tool.getDamageValue(), iron.getCount()));
        assertTrue(Progression.completed(player, Progression.Trial.FIELD_REPAIR));
        assertTrue(player.connection.sent().stream().anyMatch(p -> p instanceof ClientboundSoundPacket s && s.sound() == SoundEvents.ANVIL_USE));
        // In creative the material stays.
        player.getPersistentData().putInt("ZenribexTier", 3);
        player.setGameMode(GameType.CREATIVE);
        var pick = worn(Items.DIAMOND_PICKAXE, 1000);
        var diamond = new ItemStack(Items.DIAMOND);
        assertEquals(DONE, use(player, pick, diamond));
        // At tier 3 a third of 1561 is restored: 1561 / 3 = 520, so damage goes from 1000 to 480.
        // In creative the diamond stays.
        assertEquals(List.of(1000 - 1561 / 3, 1), List.of(pick.getDamageValue(), diamond.getCount()));
        ModHost.logout(player);
    }

    @Test
    void reinforcementOnceAtTierTwoShownInTooltipAndKeptThroughSave() {
        var player = forge("guerrier", 2, Blocks.ANVIL, Blocks.WATER_CAULDRON);
        var tool = worn(Items.IRON_PICKAXE, 40);
        var plates = new ItemStack(Zenribex.REINFORCEMENT.get(), 2);
        assertEquals(List.of(), tooltip(tool));
        assertEquals(DONE, use(player, tool, plates));
        assertEquals(List.of("Équipement renforcé."), ModHost.chat(player));
        // A plate raises maximum durability from 250 to 300, keeps the damage at 40 and uses one
        // plate of two.
        assertEquals(List.of(300, 40, 1), List.of(tool.getMaxDamage(), tool.getDamageValue(), plates.getCount()));
        assertEquals(List.of("Renfort · durabilité max. 300"), tooltip(tool));
        // An item that is already reinforced cannot take a second plate.
        assertEquals(FAIL, use(player, tool, plates));
        assertEquals(List.of("Le renfort exige la maîtrise et un équipement sans renfort."), ModHost.chat(player));
        // Gold refused, a quarter at tier 2, no plate at tier 1, a codec round trip.
        var result = GameTestRunner.run(ModHost.SERVER, Identifier.fromNamespaceAndPath("zenribex", "forgeconsommelebonmateriau"), new BlockPos(20, 64, 40));
        assertTrue(result.passed(), result.failure());
        ModHost.logout(player);
    }

    @Test
    void refusalsAndTheirMessages() {
        var tool = worn(Items.IRON_PICKAXE, 100);
        var iron = new ItemStack(Items.IRON_INGOT);
        var archer = forge("archer", 3, Blocks.ANVIL, Blocks.WATER_CAULDRON);
        // The archer fails on vocation before anything else is checked, even at tier 3.
        assertEquals(FAIL, use(archer, tool, iron));
        assertEquals(List.of("Cet outil exige la vocation guerrier."), ModHost.chat(archer));
        ModHost.logout(archer);
        var player = forge("guerrier", 1, Blocks.ANVIL, Blocks.STONE);
        // Stone instead of a water cauldron fails the neighbour check.
        assertEquals(FAIL, use(player, tool, iron));
        assertEquals(List.of("Place une enclume et un chaudron d’eau à côté de la forge."), ModHost.chat(player));
        player.level().setBlockAndUpdate(FORGE.west(), Blocks.WATER_CAULDRON.defaultBlockState());
        // The off hand and items without durability go on to the empty-hand use, with nothing said.
        assertEquals(InteractionResult.TRY_WITH_EMPTY_HAND, use(player, tool, iron, InteractionHand.OFF_HAND));
        assertEquals(InteractionResult.TRY_WITH_EMPTY_HAND, use(player, new ItemStack(Items.STONE), iron));
        // Both pass-through uses left the tool and the ingot untouched.
        assertEquals(List.of(100, 1), List.of(tool.getDamageValue(), iron.getCount()));
        var pick = worn(Items.DIAMOND_PICKAXE, 1000);
        // An undamaged pickaxe is refused with the same message as the tier-limited diamond below,
        // which is why two identical lines follow.
        assertEquals(FAIL, use(player, new ItemStack(Items.IRON_PICKAXE), new ItemStack(Items.IRON_INGOT)));
        // Diamond mends a diamond pickaxe, but not at tier 1.
        assertEquals(FAIL, use(player, pick, new ItemStack(Items.DIAMOND)));
        var noRepair = "Tiens un équipement abîmé et un matériau de réparation adapté.";
        assertEquals(List.of(noRepair, noRepair), ModHost.chat(player));
        assertEquals(1000, pick.getDamageValue());
        ModHost.logout(player);
    }
}
