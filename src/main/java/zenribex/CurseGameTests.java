/*
 * Game tests for the curse system: vampire bat flight, wolf form, recipe masking, purification,
 * and passing curses on by rite or bite. Each test builds survival FakePlayers through player(),
 * which also assigns a vocation through the command dispatcher. Tests mostly curse players by
 * writing "ZenribexCurse" straight into persistent data. They then call the CurseForms and CurseRites
 * handlers with hand-built NeoForge events and assert on the result. The overworld clock is shared
 * level state, so tests that change it save it first and restore it in finally blocks. Every fake
 * player is discarded before helper.succeed runs.
 */
package zenribex;

import com.mojang.authlib.GameProfile;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Each public static method is one test body taking a GameTestHelper; it reports success only
 * after every assertion has passed.
 */
public final class CurseGameTests {
    /**
     * Checks that flight does not carry over to a death clone or to a reload from saved data,
     * while the curse and its cooldown do.
     */
    public static void volNeSurvitPasAuRemplacementDuJoueur(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos origin = helper.absolutePos(new BlockPos(2, 1, 2));
        // The stone roof shades the player, so the bat toggle is not refused for direct sunlight
        // (see the next test).
        helper.setBlock(new BlockPos(2, 4, 2), Blocks.STONE);
        FakePlayer vampire = player(helper, "zenribex-reconnexion", "voleur", origin);
        // Both copies share the vampire's profile: one stands in for the respawned player after
        // death, the other for a reconnect that loads saved data.
        FakePlayer replacement = new FakePlayer(level, vampire.getGameProfile());
        FakePlayer reconnected = new FakePlayer(level, vampire.getGameProfile());
        vampire.getPersistentData().putString("ZenribexCurse", "vampire");
        try {
            // toggle returns 1 when the form is taken and 0 when it is refused, here or in the
            // cooldown cases below.
            helper.assertTrue(CurseForms.toggle(vampire) == 1,
                "Le vampire doit prendre sa forme de chauve-souris.");
            // Forcing active flight means both the snapshot and the clone source really carry
            // flight, so the later checks prove it gets cleared.
            vampire.getAbilities().flying = true;
            TagValueOutput saved = TagValueOutput.createWithContext(
                ProblemReporter.DISCARDING, level.registryAccess());
            vampire.saveWithoutId(saved);

            // The replacement starts with mayfly and flying set, so the assertion shows
            // copyVocation removes them rather than them simply defaulting to false.
            replacement.setGameMode(GameType.SURVIVAL);
            replacement.getAbilities().mayfly = true;
            replacement.getAbilities().flying = true;
            // The true argument marks this Clone as a death respawn.
            StorageCommands.copyVocation(
                new PlayerEvent.Clone(replacement, vampire, true));
            // A toggle result of 0 right after cloning shows the cooldown was copied along with
            // the curse.
            helper.assertTrue(!CurseForms.transformed(replacement)
                    && !replacement.getAbilities().mayfly
                    && !replacement.getAbilities().flying
                    && "vampire".equals(CurseRites.curse(replacement))
                    && CurseForms.toggle(replacement) == 0,
                "La mort doit retirer le vol mais conserver la malédiction et sa recharge.");

            reconnected.setGameMode(GameType.SURVIVAL);
            // Loading the tag written while the player was transformed and flying simulates a
            // reconnect.
            reconnected.load(TagValueInput.create(
                ProblemReporter.DISCARDING, level.registryAccess(), saved.buildResult()));
            // One tick lets the tick handler reconcile the loaded abilities before they are
            // checked.
            CurseForms.tick(new PlayerTickEvent.Post(reconnected));
            helper.assertTrue(!CurseForms.transformed(reconnected)
                    && !reconnected.getAbilities().mayfly
                    && !reconnected.getAbilities().flying
                    && "vampire".equals(CurseRites.curse(reconnected))
                    && CurseForms.toggle(reconnected) == 0,
                "La reconnexion doit lire la malédiction et sa recharge sans rétablir le vol sauvegardé.");
        } finally {
            // Cleanup runs even when an assertion throws, so the form is ended and all three
            // players leave the level.
            CurseForms.end(vampire, false);
            vampire.discard();
            replacement.discard();
            reconnected.discard();
        }

        helper.succeed();
    }

    /**
     * Checks the sunlight block on takeoff, flight blocking attacks and item use, and the switch
     * to a controlled descent when endurance runs out.
     */
    public static void chauveSourisEpuiseeDescendSansChuter(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos origin = helper.absolutePos(new BlockPos(2, 1, 2));
        FakePlayer vampire = player(helper, "zenribex-vampire", "voleur", origin);
        vampire.getPersistentData().putString("ZenribexCurse", "vampire");
        // The current clock is kept so that the finally block can restore it.
        long previous = level.getOverworldClockTime();
        try {
            // 1000 ticks is early morning, so an open-sky position is in direct sun.
            setDayTime(level, 1000L);
            int top = level.getHeight(
                Heightmap.Types.MOTION_BLOCKING, origin.getX(), origin.getZ());
            // Two blocks above the highest motion-blocking block guarantees open sky overhead.
            vampire.setPos(origin.getX() + 0.5, top + 2, origin.getZ() + 0.5);
            helper.assertTrue(CurseForms.toggle(vampire) == 0
                    && !vampire.getAbilities().mayfly,
                "Le soleil direct doit bloquer le décollage.");

            // Relative (2,4,2) sits three blocks above the origin at (2,1,2), so moving back to
            // the origin puts the player in shade.
            helper.setBlock(new BlockPos(2, 4, 2), Blocks.STONE);
            vampire.setPos(origin.getX() + 0.5, origin.getY(), origin.getZ() + 0.5);
            helper.assertTrue(CurseForms.toggle(vampire) == 1
                    && vampire.getAbilities().mayfly
                    && vampire.hasEffect(Zenribex.BAT_FORM),
                "L’ombre doit permettre la métamorphose et le vol.");
            vampire.getAbilities().flying = true;
            // The vampire attacks itself; the target is irrelevant because only cancellation of
            // the event is checked.
            AttackEntityEvent attack = new AttackEntityEvent(vampire, vampire);
            PlayerInteractEvent.RightClickItem interaction = new PlayerInteractEvent.RightClickItem(
                vampire, InteractionHand.MAIN_HAND);
            CurseForms.attack(attack);
            CurseForms.useItem(interaction);
            helper.assertTrue(attack.isCanceled() && interaction.isCanceled(),
                "Le vol doit bloquer les attaques et les objets.");
        } finally {
            // The clock is restored before the delayed checks, which run later under the level's
            // normal time.
            setDayTime(level, previous);
        }

        // The two delayed checks bracket the exhaustion point. At 239 ticks after the test starts,
        // flight must still hold; at 240 ticks it must end.
        helper.runAfterDelay(239L, () -> {
            CurseForms.tick(new PlayerTickEvent.Post(vampire));
            helper.assertTrue(vampire.getAbilities().flying,
                "Le vol doit rester actif avant épuisement.");
        });
        helper.runAfterDelay(240L, () -> {
            try {
                // A fall distance of 10 is planted so the assertion proves that exhaustion resets
                // it to 0 and adds slow falling, which lets the player land without fall damage.
                vampire.fallDistance = 10.0D;
                CurseForms.tick(new PlayerTickEvent.Post(vampire));
                helper.assertTrue(!vampire.getAbilities().flying
                        && !vampire.getAbilities().mayfly
                        && !vampire.hasEffect(Zenribex.BAT_FORM)
                        && vampire.fallDistance == 0.0D
                        && vampire.hasEffect(MobEffects.SLOW_FALLING),
                    "À épuisement, le vol doit céder la place à une descente contrôlée.");
                helper.assertTrue(CurseForms.toggle(vampire) == 0
                        && CurseRites.curse(vampire).equals("vampire"),
                    "L’endurance doit se recharger sans faire disparaître la malédiction.");
            } finally {
                // Cleanup lives in the last scheduled task because the player must exist until
                // then; succeed is only reached once cleanup has run.
                CurseForms.end(vampire, false);
                vampire.discard();
            }
            helper.succeed();
        });
    }

    /**
     * Checks that a curse hides the result of a vocation-reserved recipe without consuming the
     * ingredients, and that purification restores it.
     */
    public static void maledictionMasqueLeResultatDesRecettesReservees(GameTestHelper helper) {
        FakePlayer mage = player(helper, "zenribex-artisan", "mage", helper.absolutePos(new BlockPos(2, 1, 2)));
        CraftingContainer grid = mage.inventoryMenu.getCraftSlots();
        // Slot 0 of the inventory menu is the crafting result slot.
        Slot result = mage.inventoryMenu.getSlot(0);
        try {
            // Glass, amethyst shard and copper ingot in grid slots 0 to 2 form the arcane lens
            // recipe. The first assertion expects the result without a manual slotsChanged call,
            // so the grid updates the result itself.
            grid.setItem(0, new ItemStack(Items.GLASS));
            grid.setItem(1, new ItemStack(Items.AMETHYST_SHARD));
            grid.setItem(2, new ItemStack(Items.COPPER_INGOT));
            helper.assertTrue(result.getItem().is(Zenribex.ARCANE_LENS.get().asItem()),
                "Un mage actif doit voir le résultat de sa recette.");

            // Editing persistent data does not notify the menu, so slotsChanged is called to
            // recompute the result under the new curse.
            mage.getPersistentData().putString("ZenribexCurse", "vampire");
            mage.inventoryMenu.slotsChanged(grid);
            helper.assertTrue(result.getItem().isEmpty() && grid.getItem(0).is(Items.GLASS),
                "Une malédiction doit retirer le résultat réservé en préservant les ingrédients.");

            // Swapping slot 0 from glass to string turns the grid into the talisman recipe, which
            // stays available to cursed players.
            grid.setItem(0, new ItemStack(Items.STRING));
            helper.assertTrue(result.getItem().is(Zenribex.TALISMAN.get()),
                "La recette du talisman doit rester accessible.");

            // Glass goes back first so that, once the curse is removed, the recompute targets the
            // lens recipe again.
            grid.setItem(0, new ItemStack(Items.GLASS));
            mage.getPersistentData().remove("ZenribexCurse");
            mage.inventoryMenu.slotsChanged(grid);
            helper.assertTrue(result.getItem().is(Zenribex.ARCANE_LENS.get().asItem()),
                "La purification doit rendre la recette à nouveau utilisable.");
        } finally {
            mage.discard();
        }

        helper.succeed();
    }

    /**
     * Checks that wolf form is only allowed at night, boosts bare-handed hits, and is lifted at
     * dawn while the curse remains.
     */
    public static void leLoupRedevientHumainALaube(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        FakePlayer wolf = player(helper, "zenribex-loup", "guerrier", helper.absolutePos(new BlockPos(2, 1, 2)));
        long previous = level.getOverworldClockTime();
        wolf.getPersistentData().putString("ZenribexCurse", "loup");
        try {
            setDayTime(level, 1000L);
            helper.assertTrue(CurseForms.toggle(wolf) == 0,
                "La forme de loup doit être inaccessible de jour.");

            // 15000 ticks is night, and wolf form is allowed then.
            setDayTime(level, 15000L);
            helper.assertTrue(CurseForms.toggle(wolf) == 1 && wolf.hasEffect(Zenribex.WOLF_FORM),
                "La nuit doit permettre la métamorphose et synchroniser son état visuel.");

            // With the main hand cleared, the claws handler is the only thing changing the 1.0
            // damage; the test expects it to become 3.0.
            wolf.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            // The zombie is never added to the level; it only serves as the damage target inside
            // the event.
            Zombie victim = new Zombie(EntityTypes.ZOMBIE, level);
            DamageSource source = wolf.damageSources().playerAttack(wolf);
            DamageContainer damage = new DamageContainer(source, 1.0F);
            LivingIncomingDamageEvent hit = new LivingIncomingDamageEvent(victim, damage);
            CurseForms.claws(hit);
            helper.assertTrue(hit.getAmount() == 3.0F,
                "La forme de loup doit donner un bonus de griffes.");

            // 23000 ticks is near dawn. One tick must revert the form without removing the curse.
            setDayTime(level, 23000L);
            CurseForms.tick(new PlayerTickEvent.Post(wolf));
            helper.assertTrue(!CurseForms.transformed(wolf)
                    && !wolf.hasEffect(Zenribex.WOLF_FORM)
                    && CurseRites.curse(wolf).equals("loup"),
                "L’aube doit lever la forme, en conservant la malédiction.");
        } finally {
            setDayTime(level, previous);
            CurseForms.end(wolf, false);
            wolf.discard();
        }

        helper.succeed();
    }

    /**
     * Checks that a cursed mage can purify themselves, that the chalk circle is required, and that
     * the offerings are kept when the circle is missing.
     */
    public static void purificationEnSolo(GameTestHelper helper) {
        BlockPos center = new BlockPos(2, 1, 2);
        FakePlayer mage = player(helper, "zenribex-purification", "mage", helper.absolutePos(center));
        ItemStack amethyst = new ItemStack(Items.AMETHYST_SHARD, 2);
        mage.getPersistentData().putString("ZenribexCurse", "vampire");
        mage.setItemInHand(InteractionHand.MAIN_HAND, amethyst);
        mage.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.MILK_BUCKET));
        try {
            command(mage, "zenribex rituel purification");
            // Because the mage vocation is in the suspended set, suppressed already reports true
            // from the raw curse string. A failed rite must leave it true and leave both offerings
            // untouched.
            helper.assertTrue(CurseRites.suppressed(mage)
                    && amethyst.getCount() == 2
                    && mage.getOffhandItem().is(Items.MILK_BUCKET),
                "Un cercle incomplet doit préserver les offrandes.");

            // With the circle laid, purification costs one amethyst shard (2 becomes 1) and turns
            // the milk bucket into an empty bucket.
            layCircle(helper, center);
            command(mage, "zenribex rituel purification");
            helper.assertTrue(CurseRites.curse(mage).isEmpty()
                    && !CurseRites.suppressed(mage)
                    && amethyst.getCount() == 1
                    && mage.getOffhandItem().is(Items.BUCKET),
                "Un mage maudit doit pouvoir se purifier seul et retrouver sa vocation.");
        } finally {
            mage.discard();
        }

        helper.succeed();
    }

    /**
     * Lays a stone floor under a 3x3 area and chalk on the eight cells around the center, leaving
     * the center free to stand on. For center (2,1,2), chalk covers (1,1,1) to (3,1,3) except
     * (2,1,2).
     */
    private static void layCircle(GameTestHelper helper, BlockPos center) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos point = center.offset(dx, 0, dz);
                helper.setBlock(point.below(), Blocks.STONE);
                if (dx != 0 || dz != 0) {
                    helper.setBlock(point, Zenribex.CHALK.get());
                }
            }
        }
    }

    /**
     * Runs the full transmission sequence for every vocation and both curses. A tier-2 witch casts
     * the rites, and a warrior bystander receives the bite.
     */
    public static void maledictionsParVocation(GameTestHelper helper) {
        BlockPos center = new BlockPos(2, 1, 2);
        BlockPos origin = helper.absolutePos(center);
        layCircle(helper, center);

        FakePlayer witch = player(helper, "rites", "sorcier", origin);
        // The bystander stands one block south of the patients' spot at origin.east(2).
        FakePlayer bystander = player(helper, "temoin", "guerrier", origin.east(2).south(1));
        try {
            // The ritual staff is looked up in the item registry as zenribex:baton_rituel.
            Item ritualStaff = BuiltInRegistries.ITEM.getValue(
                Identifier.fromNamespaceAndPath("zenribex", "baton_rituel"));
            witch.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ritualStaff));
            // Tracing the circle, visiting the Nether and then running "zenribex palier" with quartz
            // in hand must raise the witch to tier 2, which the assertion checks.
            command(witch, "zenribex rituel tracer");
            Progression.visit(witch, Level.NETHER);
            witch.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.QUARTZ));
            command(witch, "zenribex palier");
            helper.assertTrue(StorageCommands.tier(witch) == 2,
                "Le sorcier de test doit disposer du cercle validé.");
            witch.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ritualStaff));

            BlockPos chestPos = new BlockPos(0, 1, 1);
            helper.setBlock(chestPos, Zenribex.storage("guerrier", "coffre"));
            // The cast assumes the warrior chest block creates a Depot block entity.
            Depot chest = (Depot) helper.getLevel().getBlockEntity(helper.absolutePos(chestPos));

            for (String vocation : Zenribex.VOCATIONS) {
                FakePlayer patient = player(helper, vocation, vocation, origin.east(2));
                // The chest is reassigned to each patient, so canUse checks that the patient keeps
                // storage access after being cursed.
                chest.owner = patient.getUUID();
                // Vocations in this set must be marked as suppressed once cursed; all others merge
                // with the curse.
                boolean mark = Set.of("mage", "sorcier", "fee", "demoniste").contains(vocation);
                try {
                    // Each call ends by purifying the patient, so the second curse starts from a
                    // clean patient.
                    for (String curse : new String[] {"vampire", "loup"}) {
                        testTransmission(helper, witch, patient, bystander, chest, curse, mark);
                    }
                } finally {
                    patient.discard();
                }
            }
        } finally {
            witch.discard();
            bystander.discard();
        }

        helper.succeed();
    }

    /**
     * Runs the rite and consent sequence for one curse: proposal, wrong token, refusal, talisman
     * counter, successful rite, death clone, bite, then purification.
     */
    private static void testTransmission(
        GameTestHelper helper,
        ServerPlayer witch,
        ServerPlayer patient,
        ServerPlayer bystander,
        Depot chest,
        String curse,
        boolean mark
    ) {
        // Two offerings are provided: the countered rite uses one and the successful rite uses the
        // other, which leaves the stack empty.
        Item offering = curse.equals("vampire") ? Items.FERMENTED_SPIDER_EYE : Items.BONE;
        ItemStack provisions = new ItemStack(offering, 2);
        ItemStack shield = new ItemStack(Zenribex.TALISMAN.get());
        witch.setItemInHand(InteractionHand.OFF_HAND, provisions);
        patient.setItemInHand(InteractionHand.OFF_HAND, shield);

        // A proposal returns 1 but only creates a pending token; nothing is consumed or changed
        // until the patient accepts.
        helper.assertTrue(CurseRites.ritual(witch, patient, curse) == 1
                && provisions.getCount() == 2
                && CurseRites.curse(patient).isEmpty(),
            "La proposition doit attendre l’accord avant tout changement.");
        // A random UUID never matches the pending token, so accept returns 0. The lambda resolves
        // a token to the caster.
        helper.assertTrue(CurseRites.accept(patient, UUID.randomUUID(), token -> witch) == 0
                && provisions.getCount() == 2,
            "Un accord pour une autre proposition ne doit pas être accepté.");
        // The refusal goes through the chat command with the pending token. Afterwards no token is
        // pending and the old token is rejected.
        UUID decline = CurseRites.pendingToken(patient);
        command(patient, "zenribex refuser_malediction " + decline);
        helper.assertTrue(CurseRites.pendingToken(patient) == null
                && CurseRites.accept(patient, decline, token -> witch) == 0
                && provisions.getCount() == 2 && shield.getDamageValue() == 0
                && CurseRites.curse(patient).isEmpty(),
            "Le refus doit invalider le lien et conserver l’offrande et le talisman.");

        helper.assertTrue(CurseRites.ritual(witch, patient, curse) == 1,
            "Un nouveau rite doit pouvoir être proposé.");
        // While the patient holds the talisman in the off hand, acceptance returns 1 but the curse
        // is blocked: the talisman takes 1 damage and one offering is spent.
        helper.assertTrue(CurseRites.accept(patient, CurseRites.pendingToken(patient), token -> witch) == 1
                && shield.getDamageValue() == 1
                && CurseRites.curse(patient).isEmpty()
                && provisions.getCount() == 1,
            "Le talisman doit contrer le rite en consommant une charge et une offrande.");
        patient.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);

        helper.assertTrue(CurseRites.ritual(witch, patient, curse) == 1
                && CurseRites.accept(patient, CurseRites.pendingToken(patient), token -> witch) == 1
                && CurseRites.curse(patient).equals(curse)
                && provisions.isEmpty(),
            "Le rite accepté sans talisman doit transmettre la malédiction.");
        // The suppression state must match the vocation's mark, and storage access must survive
        // it.
        helper.assertTrue(CurseRites.suppressed(patient) == mark
                && chest.canUse(patient),
            "La fusion ou la suspension doit dépendre de la vocation et préserver l’accès au stockage.");
        FakePlayer replacement = new FakePlayer(helper.getLevel(), patient.getGameProfile());
        try {
            // Cloning as a death must carry over the curse, the suppression flag and the storage
            // tier.
            StorageCommands.copyVocation(new PlayerEvent.Clone(replacement, patient, true));
            helper.assertTrue(CurseRites.curse(replacement).equals(curse)
                    && CurseRites.suppressed(replacement) == mark
                    && StorageCommands.tier(replacement) == StorageCommands.tier(patient),
                "Le remplacement du joueur après la mort doit conserver le palier et la malédiction.");
        } finally {
            replacement.discard();
        }

        // The cursed patient bites the bystander, and the lambda resolves the bite token to the
        // patient. The bystander is a warrior, so it is never suppressed.
        helper.assertTrue(CurseRites.bite(patient, bystander) == 1
                && CurseRites.accept(bystander, CurseRites.pendingToken(bystander), token -> patient) == 1
                && CurseRites.curse(bystander).equals(curse)
                && !CurseRites.suppressed(bystander),
            "La morsure consentie doit transmettre la malédiction et laisser la vocation guerrière active.");
        purify(helper, witch, bystander);
        purify(helper, witch, patient);
    }

    /**
     * The tier is recorded first so that purification is shown to leave it unchanged. A fresh milk
     * bucket is given on every call because the previous one became an empty bucket.
     */
    private static void purify(GameTestHelper helper, ServerPlayer witch, ServerPlayer target) {
        int tier = StorageCommands.tier(target);
        witch.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.MILK_BUCKET));
        helper.assertTrue(CurseRites.ritual(witch, target, "purification") == 1
                && CurseRites.curse(target).isEmpty()
                && !CurseRites.suppressed(target)
                && StorageCommands.tier(target) == tier
                && witch.getOffhandItem().is(Items.BUCKET),
            "La purification doit lever la malédiction, préserver le palier et rendre le seau vide.");
    }

    private static FakePlayer player(GameTestHelper helper, String name, String vocation, BlockPos position) {
        // A random UUID keeps the fake players in one test distinct even when names repeat.
        FakePlayer player = new FakePlayer(helper.getLevel(), new GameProfile(UUID.randomUUID(), name));
        player.setGameMode(GameType.SURVIVAL);
        // Adding 0.5 centers the player on the block.
        player.setPos(position.getX() + 0.5, position.getY(), position.getZ() + 0.5);
        // The vocation is set through the real command, so these tests also exercise its handling.
        command(player, "zenribex vocation " + vocation);
        return player;
    }

    /**
     * Sets the overworld clock to an absolute tick count such as 1000 or 15000, as used by the
     * tests above.
     */
    private static void setDayTime(ServerLevel level, long dayTime) {
        Holder.Reference<WorldClock> clock = level.registryAccess()
            .lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD);
        level.clockManager().setTotalTicks(clock, dayTime);
    }

    private static void command(ServerPlayer player, String command) {
        // The command result is ignored, so a failed command only surfaces through later
        // assertions.
        player.level().getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }
}
