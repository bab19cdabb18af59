/*
 * Game-test functions that check the zenribex mod's vocations, progression tiers, items, workshops
 * and storage network by calling its code directly and asserting the outcome. Each function builds
 * its fixtures in the test structure: fake players, zombies and storage blocks. It then drives
 * items, event handlers and the server command dispatcher, and ends with helper.succeed.
 * Progression always follows one order: a vocation command, the vocation's trial, dimension visits
 * recorded through Progression.visit, then the palier command with quartz for tier 2 or popped
 * chorus fruit for tier 3. The helpers place and at share block placement and Depot lookup. The
 * timed storage checks succeed only inside their last scheduled callback.
 */
package zenribex;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;

/**
 * Holds only static test functions and private helpers, with no fields, so tests share no state
 * beyond what they place in their own structure.
 */
public final class StorageGameTests {
    /**
     * Follows a thief from initiation to tier 3 without help. Using the brooch records STEALTH. A
     * Nether visit with quartz in hand lets the palier command raise the tier. A frontal hit on
     * the zombie must leave damage and trials unchanged, while a hit from behind must add damage,
     * record BACKSTAB and spend the invisibility. After an End visit, popped chorus fruit must
     * bring the tier to 3.
     */
    public static void leVoleurProgresseParLaFurtiviteEnSolo(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // A random UUID keeps this fake player's identity distinct from the players built by the
        // other tests in this class.
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-furtif"));
        player.setGameMode(GameType.SURVIVAL);
        Zombie zombie = new Zombie(EntityTypes.ZOMBIE, level);
        // The zombie is never added to the level; it only serves as the target of damage events
        // built by hand, so it needs no discard.
        zombie.setPos(Vec3.atCenterOf(helper.absolutePos(new BlockPos(2, 1, 2))));
        // A yaw of zero faces positive Z, so positions with larger Z are in front of the zombie
        // and smaller Z are behind it.
        zombie.setYRot(0.0F);
        InteractionHand hand = InteractionHand.MAIN_HAND;
        // The brooch is resolved by registry id at run time, so the item must be registered under
        // this path before the test runs.
        Item brooch = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("zenribex", "fibule_de_voleur"));
        var commands = level.getServer().getCommands();
        try {
            // Running the command with the player's own command source makes that player both
            // executor and subject, as if they had typed it.
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex vocation voleur");
            player.setItemInHand(hand, new ItemStack(brooch));
            // Calls Item.use directly and skips the client interaction path, so only the item's
            // own logic runs.
            brooch.use(level, player, hand);
            helper.assertTrue(Progression.completed(player, Progression.Trial.STEALTH), "La fibule doit valider l’épreuve d’initiation.");
            // Records the Nether as visited without moving the player, which the palier command
            // requires alongside the vocation trial.
            Progression.visit(player, Level.NETHER);
            player.setItemInHand(hand, new ItemStack(Items.QUARTZ));
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            DamageSource attack = player.damageSources().playerAttack(player);
            // One block toward +Z is in front of the zombie because of the zero yaw set above.
            player.setPos(zombie.position().add(0.0, 0.0, 1.0));
            // The event is handed straight to ShadowBrooch.backstab rather than posted on the bus,
            // so no other listener can change the amount.
            LivingIncomingDamageEvent front = new LivingIncomingDamageEvent(zombie, new DamageContainer(attack, 4.0F));
            ShadowBrooch.backstab(front);
            // Expects the frontal hit to keep the 4.0 damage unchanged and leave BACKSTAB
            // unrecorded.
            helper.assertTrue(front.getAmount() == 4.0F && !Progression.completed(player, Progression.Trial.BACKSTAB), "Une attaque de face ne doit pas valider l’épreuve.");
            // One block toward -Z is behind the zombie, which makes this the back attack.
            player.setPos(zombie.position().add(0.0, 0.0, -1.0));
            LivingIncomingDamageEvent back = new LivingIncomingDamageEvent(zombie, new DamageContainer(attack, 4.0F));
            ShadowBrooch.backstab(back);
            // From behind, 4.0 must become 7.0, so the back attack adds 3. The same hit must
            // record the trial and remove the invisibility given by the brooch.
            helper.assertTrue(back.getAmount() == 7.0F && Progression.completed(player, Progression.Trial.BACKSTAB) && !player.hasEffect(MobEffects.INVISIBILITY), "Une attaque de dos doit valider l’épreuve et consommer la furtivité.");
            // The End visit plus the popped chorus fruit in hand is the condition for tier 3,
            // checked right after the command.
            Progression.visit(player, Level.END);
            player.setItemInHand(hand, new ItemStack(Items.POPPED_CHORUS_FRUIT));
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            helper.assertTrue(StorageCommands.tier(player) == 3, "Le voleur doit pouvoir atteindre l’expertise seul.");
        } finally {
            // Discarding in finally removes the fake player even when an assertion throws and ends
            // the test early.
            player.discard();
        }
        // Reached only when no assertion threw, because a failed assertTrue leaves the method
        // through the exception.
        helper.succeed();
    }

    /**
     * Checks the warrior's riposte using the real NeoForge bus, so every subscribed handler sees
     * the events. After reaching tier 2, a shield block against the zombie must arm a riposte.
     * Hitting a different zombie must leave damage at 4 with the trial unrecorded. Hitting the
     * zombie that was blocked must add 2 damage and record SHIELD_RIPOSTE, which later opens tier
     * 3.
     */
    public static void riposteDuGuerrierEnSolo(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-riposte"));
        player.setGameMode(GameType.SURVIVAL);
        Zombie zombie = new Zombie(EntityTypes.ZOMBIE, level);
        // A second, separate zombie used only as the wrong riposte target; like the first, it is
        // never added to the world.
        Zombie otherZombie = new Zombie(EntityTypes.ZOMBIE, level);
        IEventBus bus = NeoForge.EVENT_BUS;
        try {
            var commands = level.getServer().getCommands();
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex vocation guerrier");
            // Must follow the vocation command, because qualifyForMastery records the trial of
            // whatever vocation is current.
            qualifyForMastery(player);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.QUARTZ));
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            helper.assertTrue(StorageCommands.tier(player) == 2, "Le guerrier doit avoir atteint la maîtrise.");
            DamageContainer container = new DamageContainer(zombie.damageSources().mobAttack(zombie), 3.0F);
            // Posts a block of a 3-damage mob attack from the zombie with the blocked flag set.
            // The riposte checks below depend on this block naming the zombie as attacker.
            bus.post(new LivingShieldBlockEvent(player, container, 3.0F, true));
            DamageSource attack = player.damageSources().playerAttack(player);
            LivingIncomingDamageEvent wrongTarget = new LivingIncomingDamageEvent(otherZombie, new DamageContainer(attack, 4.0F));
            // Posting on the bus, not calling one handler, means any listener could react; the
            // assertion shows none adds damage for a target other than the blocked attacker.
            bus.post(wrongTarget);
            helper.assertTrue(wrongTarget.getAmount() == 4.0F && !Progression.completed(player, Progression.Trial.SHIELD_RIPOSTE),
                    "Frapper un autre monstre ne doit pas valider la riposte.");
            LivingIncomingDamageEvent correctTarget = new LivingIncomingDamageEvent(zombie, new DamageContainer(attack, 4.0F));
            bus.post(correctTarget);
            // 4.0 rising to 6.0 is the riposte bonus of 2, and the same event must record the
            // trial for a lone player.
            helper.assertTrue(correctTarget.getAmount() == 6.0F && Progression.completed(player, Progression.Trial.SHIELD_RIPOSTE),
                    "La riposte contre le zombie doit ajouter deux dégâts et valider l’épreuve en solo.");
            Progression.visit(player, Level.END);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.POPPED_CHORUS_FRUIT));
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            helper.assertTrue(StorageCommands.tier(player) == 3, "La riposte doit ouvrir l’expertise après l’End.");
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Checks the lookout compass. The zombies stand 3 and 5 blocks from the player.
     * ScoutCompass.nearestThreat must return null with a range of 2, which reaches neither, and
     * the nearer zombie with a range of 8, which reaches both. A thief holding the compass must
     * then be able to use it, and the use must start an item cooldown.
     */
    public static void boussoleRepereLaMenaceLaPlusProche(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-guet"));
        // Block (1,1,1) of the structure, converted to world coordinates and centred, is the point
        // all distances are measured from.
        Vec3 origin = Vec3.atCenterOf(helper.absolutePos(new BlockPos(1, 1, 1)));
        player.setPos(origin);
        Zombie near = new Zombie(EntityTypes.ZOMBIE, level);
        Zombie far = new Zombie(EntityTypes.ZOMBIE, level);
        near.setPos(origin.add(3.0, 0.0, 0.0));
        far.setPos(origin.add(0.0, 0.0, 5.0));
        // Both zombies are added to the level because nearestThreat searches the world. The far
        // one is added first, so returning the near one shows distance decides and not spawn
        // order.
        level.addFreshEntity(far);
        level.addFreshEntity(near);
        try {
            helper.assertTrue(ScoutCompass.nearestThreat(level, player, 2) == null && ScoutCompass.nearestThreat(level, player, 8) == near,
                    "La boussole doit respecter la portée et choisir la menace la plus proche.");
            Item compass = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("zenribex", "boussole_de_guet"));
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(compass));
            level.getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), "zenribex vocation voleur");
            // A fresh stack of the compass works for the cooldown check because vanilla tracks
            // cooldowns per item group, not per stack instance.
            helper.assertTrue(compass.use(level, player, InteractionHand.MAIN_HAND).consumesAction()
                            && player.getCooldowns().isOnCooldown(new ItemStack(compass)),
                    "Un voleur doit pouvoir utiliser la boussole avec un temps de recharge.");
        } finally {
            // These zombies were added to the level, unlike those in the earlier tests, so they
            // must be discarded to leave no live mobs behind.
            near.discard();
            far.discard();
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Shows that tier 2 needs both the vocation's own trial and a Nether visit, in any order.
     * Quartz alone does nothing and is not used up. A trial from another vocation does not count.
     * The brooch's trial without the Nether still fails. Only once both conditions hold does the
     * palier command raise the tier to 2 and consume the quartz.
     */
    public static void epreuveExigeExplorationEtAction(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-epreuve"));
        player.setGameMode(GameType.SURVIVAL);
        try {
            var commands = level.getServer().getCommands();
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex vocation voleur");
            // The same stack object is kept so its count can be read after each command; a count
            // of 1 means it was not consumed.
            ItemStack stack = new ItemStack(Items.QUARTZ);
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            helper.assertTrue(StorageCommands.tier(player) == 1 && stack.getCount() == 1, "Sans épreuve, le quartz ne doit rien débloquer.");
            // FIRST_AEGIS belongs to another vocation; recording it must not complete the thief's
            // STEALTH trial.
            Progression.record(player, Progression.Trial.FIRST_AEGIS);
            helper.assertTrue(!Progression.completed(player, Progression.Trial.STEALTH), "L’épreuve d’une autre vocation ne doit pas compter.");
            Item brooch = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("zenribex", "fibule_de_voleur"));
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(brooch));
            brooch.use(level, player, InteractionHand.MAIN_HAND);
            helper.assertTrue(Progression.completed(player, Progression.Trial.STEALTH), "La furtivité de la fibule doit valider l’épreuve du voleur.");
            // The brooch replaced the quartz in the main hand, so the original quartz stack goes
            // back before the next palier command.
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            helper.assertTrue(StorageCommands.tier(player) == 1 && stack.getCount() == 1, "L’exploration demeure obligatoire après l’épreuve.");
            Progression.visit(player, Level.NETHER);
            // The quartz is still in hand from the step above, so this command now meets both
            // conditions and must empty the stack.
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            helper.assertTrue(StorageCommands.tier(player) == 2 && stack.isEmpty(), "Une fois les conditions réunies, le quartz doit débloquer la maîtrise.");
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Grants the two tier-2 prerequisites directly: the trial returned by Progression.current and
     * a Nether visit. Progression.current reads the player's vocation, so the vocation command
     * must have run first or the wrong trial would be recorded.
     */
    private static void qualifyForMastery(ServerPlayer player) {
        Progression.record(player, Progression.current(player));
        Progression.visit(player, Level.NETHER);
    }

    /**
     * Walks the demonist's pact. Two steles north and south of the altar, with soul campfires east
     * and west, must count as the assembled altar. Charging the dagger must fail at 5 health and
     * cost 2 health at 6. Another demonist holding a copy, or a cursed owner, must not gain or
     * spend charges. Delivery from the relay to the chest must fail into a full chest while
     * keeping the charge. With room, it must move 4 items and spend exactly one charge.
     */
    public static void pacteProtegeLaReserve(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // Two independent fake players: the owner who binds the dagger, and a second demonist used
        // to check that the binding is refused.
        FakePlayer demonist = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-pacte"));
        FakePlayer stranger = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-pacte-visiteur"));
        demonist.setGameMode(GameType.SURVIVAL);
        BlockPos altar = new BlockPos(2, 1, 2);
        // Relay and chest are storage blocks of the demonist vocation with different roles; place
        // returns their Depot block entities.
        Depot relay = place(helper, new BlockPos(1, 1, 1), "demoniste", "pacte");
        Depot chest = place(helper, new BlockPos(3, 1, 1), "demoniste", "coffre");
        helper.setBlock(altar, Zenribex.PACT_ALTAR.get());
        helper.setBlock(altar.north(), Zenribex.PACT_STELE.get());
        helper.setBlock(altar.south(), Zenribex.PACT_STELE.get());
        helper.setBlock(altar.east(), Blocks.SOUL_CAMPFIRE);
        helper.setBlock(altar.west(), Blocks.SOUL_CAMPFIRE);
        BlockPos absolute = helper.absolutePos(altar);
        // The demonist stands one block toward +Z of the altar centre, close enough for the
        // dagger's block interaction.
        demonist.setPos(Vec3.atCenterOf(absolute).add(0.0, 0.0, 1.0));
        try {
            helper.assertTrue(PactAltar.assembled(level, absolute), "Les deux stèles et les deux feux doivent former l’autel agrandi.");
            var commands = level.getServer().getCommands();
            commands.performPrefixedCommand(demonist.createCommandSourceStack(), "zenribex vocation demoniste");
            ItemStack dagger = new ItemStack(Zenribex.BLOOD_DAGGER.get());
            demonist.setItemInHand(InteractionHand.MAIN_HAND, dagger);
            UseOnContext context = new UseOnContext(demonist, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(absolute), Direction.UP, absolute, false));
            // At 5 health the charge attempt must change nothing; the next step shows 6 health is
            // enough.
            demonist.setHealth(5.0F);
            dagger.getItem().useOn(context);
            helper.assertTrue(PactDagger.charges(demonist, dagger) == 0 && demonist.getHealth() == 5.0F,
                    "Un démoniste trop affaibli ne doit rien perdre.");
            demonist.setHealth(6.0F);
            dagger.getItem().useOn(context);
            // From 6 health the charge leaves 4, so one charge costs 2 health points, one heart,
            // and binds the dagger to this player.
            helper.assertTrue(PactDagger.charges(demonist, dagger) == 1 && demonist.getHealth() == 4.0F,
                    "Une charge doit coûter un cœur et lier la dague.");
            stranger.setGameMode(GameType.SURVIVAL);
            stranger.setPos(demonist.position());
            commands.performPrefixedCommand(stranger.createCommandSourceStack(), "zenribex vocation demoniste");
            // The stranger gets a copy of the bound dagger, so the copy carries whatever binding
            // and charges the original holds.
            stranger.setItemInHand(InteractionHand.MAIN_HAND, dagger.copy());
            UseOnContext unauthorized = new UseOnContext(stranger, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(absolute), Direction.UP, absolute, false));
            float previousHealth = stranger.getHealth();
            // useOn is called through the shared Item but with the stranger's context, so the
            // stack used is the copy in the stranger's hand. No health may be lost and no charge
            // may be visible to the stranger.
            helper.assertTrue(!dagger.getItem().useOn(unauthorized).consumesAction()
                            && stranger.getHealth() == previousHealth
                            && PactDagger.charges(stranger, unauthorized.getItemInHand()) == 0,
                    "Un autre démoniste ne doit ni relier la dague ni en dépenser les charges.");
            demonist.setHealth(6.0F);
            // Puts the curse key in the demonist's persistent data; volVampirique uses the same
            // key to enable a curse form.
            demonist.getPersistentData().putString("ZenribexCurse", "loup");
            helper.assertTrue(!dagger.getItem().useOn(context).consumesAction()
                            && demonist.getHealth() == 6.0F && PactDagger.charges(demonist, dagger) == 1,
                    "Un démoniste maudit ne doit rien perdre en essayant de charger sa dague.");
            // The curse is removed again so the delivery checks below run on an uncursed owner.
            demonist.getPersistentData().remove("ZenribexCurse");
            relay.setItem(0, new ItemStack(Items.COBBLESTONE, 6));
            // Every chest slot gets a full stack of stone, leaving no room for the relay's
            // cobblestone.
            for (int slot = 0; slot < chest.getContainerSize(); slot++) {
                chest.setItem(slot, new ItemStack(Items.STONE, 64));
            }
            // Delivery into the full chest must return false and leave the one charge from earlier
            // unspent.
            helper.assertTrue(!PactWorkshop.deliver(demonist, dagger, relay, chest)
                            && PactDagger.charges(demonist, dagger) == 1,
                    "Un coffre plein doit préserver les objets et la charge.");
            // Emptying slot 0 gives the chest exactly one free slot for the delivery.
            chest.setItem(0, ItemStack.EMPTY);
            // The relay starts with 6 cobblestone. A successful delivery moves 4, leaving 2, and
            // the charge count drops from 1 to 0.
            helper.assertTrue(PactWorkshop.deliver(demonist, dagger, relay, chest)
                            && chest.getItem(0).getCount() == 4 && relay.getItem(0).getCount() == 2
                            && PactDagger.charges(demonist, dagger) == 0,
                    "Une livraison réussie doit transférer quatre objets et consommer une seule charge.");
        } finally {
            demonist.discard();
            stranger.discard();
        }
        helper.succeed();
    }

    public static void cercleRechargeEtEnchante(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos relative = new BlockPos(2, 1, 2);
        BlockPos absolute = helper.absolutePos(relative);
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-rites"));
        player.setGameMode(GameType.SURVIVAL);
        // The player stands at the centre of block (2,1,2), the middle of the chalk ring built
        // later.
        player.setPos(absolute.getX() + 0.5, absolute.getY(), absolute.getZ() + 0.5);
        try {
            var commands = level.getServer().getCommands();
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex vocation sorcier");
            qualifyForMastery(player);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.QUARTZ));
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            Item staff = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("zenribex", "baton_rituel"));
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(staff));
            ItemStack talisman = new ItemStack(Zenribex.TALISMAN.get());
            // One absorption gives the talisman a damage value of 1, which the recharge rite is
            // expected to bring back to 0.
            CurseRites.absorb(talisman);
            player.setItemInHand(InteractionHand.OFF_HAND, talisman);
            // Slot 10 is in the main inventory, not the hotbar, so the rite must find offerings
            // anywhere in the inventory.
            player.getInventory().setItem(10, new ItemStack(Items.AMETHYST_SHARD));
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex rituel recharge");
            helper.assertTrue(talisman.getDamageValue() == 1 && !player.getInventory().getItem(10).isEmpty(),
                    "Un cercle incomplet ne doit ni recharger ni consommer l’offrande.");
            // Covers the 3 by 3 square around the centre but skips the middle, giving 8 chalk
            // positions, each with stone underneath as support.
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && z == 0) continue;
                    BlockPos mark = relative.offset(x, 0, z);
                    helper.setBlock(mark.below(), Blocks.STONE);
                    helper.setBlock(mark, Zenribex.CHALK.get());
                }
            }
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex rituel recharge");
            helper.assertTrue(talisman.getDamageValue() == 0 && player.getInventory().getItem(10).isEmpty(),
                    "Avec le cercle complet, la recharge doit coûter un éclat.");
            ItemStack offhandSword = new ItemStack(Items.IRON_SWORD);
            player.setItemInHand(InteractionHand.OFF_HAND, offhandSword);
            player.getInventory().setItem(10, new ItemStack(Items.LAPIS_LAZULI, 3));
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex rituel affutage");
            helper.assertTrue(offhandSword.isEnchanted() && player.getInventory().getItem(10).isEmpty(),
                    "Le rite doit graver l’épée et consommer trois lapis.");
            // Kept as a reference so its count can be checked after the rite, since the inventory
            // slot holds this very stack.
            ItemStack lapis = new ItemStack(Items.LAPIS_LAZULI, 3);
            player.getInventory().setItem(10, lapis);
            // The off hand still holds the sword enchanted by the previous rite, so this attempt
            // must leave the three lapis untouched.
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex rituel solidite");
            helper.assertTrue(lapis.getCount() == 3, "Un objet déjà enchanté ne doit pas coûter de lapis.");
            ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
            player.setItemInHand(InteractionHand.OFF_HAND, pickaxe);
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex rituel solidite");
            // Enchantments live in a data-driven registry, so the Unbreaking holder comes from the
            // level's registry access before its level can be read.
            Holder.Reference<Enchantment> unbreaking = level.registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(Enchantments.UNBREAKING);
            helper.assertTrue(pickaxe.getEnchantments().getLevel(unbreaking) == 1 && lapis.isEmpty(),
                    "La gravure d’un outil doit appliquer Solidité I pour trois lapis.");
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Checks the alembic and the talisman without a player. A batch needs three of each
     * ingredient: with only two nether wart nothing is consumed, and with three the three input
     * slots become three potions. A second batch of four golden carrots, bottles and wart must
     * wait when every output slot is full, then produce three night-vision potions in slots 3 to
     * 5. Finally the talisman must absorb three curses, refuse a fourth and remain as an item.
     */
    public static void alambicEtTalisman(GameTestHelper helper) {
        Depot still = place(helper, new BlockPos(1, 1, 1), "sorcier", "alambic");
        still.setItem(0, new ItemStack(Items.GLASS_BOTTLE, 3));
        still.setItem(1, new ItemStack(Items.NETHER_WART, 2));
        still.setItem(2, new ItemStack(Items.SUGAR, 3));
        // With 3 bottles, 2 wart and 3 sugar the batch is incomplete, so brew must return false
        // and the bottles stay at 3.
        helper.assertTrue(!WitchWorkshop.brew(still) && still.getItem(0).getCount() == 3,
                "L’alambic ne doit rien consommer s’il manque un ingrédient.");
        still.setItem(1, new ItemStack(Items.NETHER_WART, 3));
        // When each input holds exactly three, the batch uses everything and the potions land in
        // slots 0 to 2.
        helper.assertTrue(WitchWorkshop.brew(still) && still.getItem(0).is(Items.POTION)
                        && still.getItem(1).is(Items.POTION) && still.getItem(2).is(Items.POTION),
                "L’alambic doit produire trois potions pour un lot complet.");
        still.clearContent();
        still.setItem(0, new ItemStack(Items.GLASS_BOTTLE, 4));
        still.setItem(1, new ItemStack(Items.NETHER_WART, 4));
        ItemStack carrots = new ItemStack(Items.GOLDEN_CARROT, 4);
        helper.assertTrue(still.canPlaceItem(2, carrots),
                "L’alambic doit accepter les carottes dorées.");
        still.setItem(2, carrots);
        // Slots from 3 to the end are filled with potions. After a 3-item batch, slots 0 to 2
        // still hold one leftover of each, so no output slot is free.
        for (int slot = 3; slot < still.getContainerSize(); slot++) {
            still.setItem(slot, new ItemStack(Items.POTION));
        }
        // Brewing must fail with no free output slot and leave all four carrots.
        helper.assertTrue(!WitchWorkshop.brew(still) && still.getItem(2).getCount() == 4,
                "Un alambic plein doit préserver les ingrédients du lot.");
        // Freeing slots 3, 4 and 5 gives exactly the three output places a batch needs.
        for (int slot = 3; slot < 6; slot++) {
            still.setItem(slot, ItemStack.EMPTY);
        }
        helper.assertTrue(WitchWorkshop.brew(still),
                "Libérer trois places doit permettre la préparation.");
        for (int slot = 3; slot < 6; slot++) {
            // Reads the potion contents component, which is null on a stack without it, hence the
            // null check before is.
            var contents = still.getItem(slot).get(DataComponents.POTION_CONTENTS);
            helper.assertTrue(contents != null && contents.is(Potions.NIGHT_VISION),
                    "Le lot de carottes doit produire trois potions de vision nocturne.");
        }
        ItemStack talisman = new ItemStack(Zenribex.TALISMAN.get());
        // The && chain stops at the first false, so the three absorptions must succeed in order
        // and only the fourth may fail.
        helper.assertTrue(CurseRites.absorb(talisman) && CurseRites.absorb(talisman)
                        && CurseRites.absorb(talisman) && !CurseRites.absorb(talisman)
                        && !talisman.isEmpty(),
                "Le talisman doit absorber trois malédictions et subsister une fois déchargé.");
        helper.succeed();
    }

    /**
     * Checks the mage's spellbook at tier 2. The scriptorium, flanked by a lectern and a
     * bookshelf, must inscribe the off-hand light page without consuming it. Casting an invalid
     * combination must cost nothing. AEGIS must cost 25 of 100 mana and give absorption. LIGHT
     * followed by BEAM, aimed straight down at stone, must place the arcane light on the ground,
     * record ARCANE_RAY and then allow tier 3 after the End.
     */
    public static void livreArcaneDepenseSeulementUnSortValide(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-arcane"));
        player.setGameMode(GameType.SURVIVAL);
        try {
            var commands = level.getServer().getCommands();
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex vocation mage");
            qualifyForMastery(player);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.QUARTZ));
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            ItemStack book = new ItemStack(Zenribex.SPELLBOOK.get());
            player.setItemInHand(InteractionHand.MAIN_HAND, book);
            BlockPos relative = new BlockPos(2, 1, 2);
            helper.setBlock(relative, Zenribex.SCRIPTORIUM.get());
            helper.setBlock(relative.east(), Blocks.LECTERN);
            helper.setBlock(relative.west(), Blocks.BOOKSHELF);
            BlockPos absolute = helper.absolutePos(relative);
            // Two blocks toward +Z of the scriptorium centre, inside reach of the block
            // interaction below.
            player.setPos(Vec3.atCenterOf(absolute).add(0.0, 0.0, 2.0));
            Item lightPage = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("zenribex", "page_lumiere"));
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(lightPage));
            // Calls the block's useItemOn directly with the book in the main hand; the page to
            // inscribe is taken from the off hand.
            InteractionResult inscribed = Zenribex.SCRIPTORIUM.get().useItemOn(book,
                    level.getBlockState(absolute), level, absolute, player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(absolute), Direction.UP, absolute, false));
            helper.assertTrue(inscribed.consumesAction() && player.getOffhandItem().getCount() == 1,
                    "Le scriptorium doit inscrire la page sans la détruire.");
            // Sneaking stays on for the later casts. With the book's current inscription this use
            // is expected to be rejected, leaving mana at its full 100.
            player.setShiftKeyDown(true);
            InteractionResult invalid = book.getItem().use(level, player, InteractionHand.MAIN_HAND);
            helper.assertTrue(!invalid.consumesAction() && ArcaneMana.available(player) == 100,
                    "Une combinaison invalide doit laisser la réserve intacte.");
            // Inscribing AEGIS directly sets a valid spell, bypassing the scriptorium.
            ArcaneBook.inscribe(book, ArcanePage.Inscription.AEGIS);
            InteractionResult valid = book.getItem().use(level, player, InteractionHand.MAIN_HAND);
            // Mana falls from 100 to 75, so the aegis costs 25.
            helper.assertTrue(valid.consumesAction() && ArcaneMana.available(player) == 75
                            && player.hasEffect(MobEffects.ABSORPTION),
                    "L’égide doit accorder un bouclier et consommer 25 mana.");

            // Stone at (2,0,4) with four blocks of air above gives the beam a clear target.
            BlockPos ground = new BlockPos(2, 0, 4);
            helper.setBlock(ground, Blocks.STONE);
            for (int free = 1; free <= 4; free++) {
                helper.setBlock(ground.above(free), Blocks.AIR);
            }
            Vec3 aimedGround = Vec3.atCenterOf(helper.absolutePos(ground));
            // Feet at 1.2 above the stone's centre, which is 0.7 above its top face, with a pitch
            // of 90 looking straight down at it.
            player.setPos(aimedGround.x, aimedGround.y + 1.2, aimedGround.z);
            player.setXRot(90.0F);
            // Clears the book's cooldown, keyed by item id, left by the aegis cast so the next
            // cast is not blocked by it.
            player.getCooldowns().removeCooldown(BuiltInRegistries.ITEM.getKey(book.getItem()));
            ArcaneBook.inscribe(book, ArcanePage.Inscription.LIGHT);
            ArcaneBook.inscribe(book, ArcanePage.Inscription.BEAM);
            // The failure message includes the cooldown state and remaining mana to show why the
            // cast did not go off.
            InteractionResult placed = book.getItem().use(level, player, InteractionHand.MAIN_HAND);
            helper.assertTrue(placed.consumesAction(),
                    "Le Rayon doit partir. Recharge : " + player.getCooldowns().isOnCooldown(book)
                            + ", mana : " + ArcaneMana.available(player));
            helper.assertTrue(Progression.completed(player, Progression.Trial.ARCANE_RAY),
                    "La pose du sceau doit valider l’épreuve du Rayon.");
            // The light must appear in the air block right above the stone, where the downward aim
            // meets the ground.
            helper.assertTrue(level.getBlockState(helper.absolutePos(ground.above()))
                            .is(Zenribex.ARCANE_LIGHT.get()),
                    "Le sceau lumineux doit rester sur le sol visé. Bloc obtenu : "
                            + level.getBlockState(helper.absolutePos(ground.above())));

            Progression.visit(player, Level.END);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.POPPED_CHORUS_FRUIT));
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            helper.assertTrue(StorageCommands.tier(player) == 3,
                    "Le Rayon de lumière doit ouvrir l’expertise après l’End.");
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Checks the thief's hideout alarm as an edge detector. The depot watches a trapdoor through a
     * route with the * filter. A closed trapdoor leaves thresholdMet false, and opening it sets it
     * on the next tick. 32 ticks later, with the trapdoor still open, another tick must report
     * false again. Success is only declared inside the delayed callback.
     */
    public static void planqueEmetUneImpulsion(GameTestHelper helper) {
        BlockPos local = new BlockPos(1, 1, 1);
        Depot detector = place(helper, local, "voleur", "alarme");
        BlockPos opening = local.east();
        ServerLevel level = helper.getLevel();
        // The route key is the trapdoor's absolute position, which HideoutAlarm reads as the
        // opening to watch.
        detector.routes.put(helper.absolutePos(opening), "*");
        helper.setBlock(opening, Blocks.OAK_TRAPDOOR);
        // HideoutAlarm.tick is called by hand with the depot's absolute position so each check
        // sees one evaluation right after the block change.
        HideoutAlarm.tick(level, detector.getBlockPos(), detector);
        helper.assertTrue(!detector.thresholdMet, "Une ouverture fermée ne doit pas déclencher le détecteur.");
        helper.setBlock(opening, Blocks.OAK_TRAPDOOR.defaultBlockState().setValue(BlockStateProperties.OPEN, true));
        HideoutAlarm.tick(level, detector.getBlockPos(), detector);
        helper.assertTrue(detector.thresholdMet, "Ouvrir la trappe doit déclencher une impulsion.");
        // The helper counts the delay in game ticks; the check inside runs once, 32 ticks after
        // scheduling.
        helper.runAfterDelay(32L, () -> {
            HideoutAlarm.tick(level, detector.getBlockPos(), detector);
            helper.assertTrue(!detector.thresholdMet, "Une ouverture maintenue ne doit pas relancer l’impulsion.");
            helper.succeed();
        });
    }

    /**
     * Checks that the shadow step stops before a wall. A stone floor runs along x 0 to 4 at z 2,
     * and a two-block wall stands at x 4. Stepping toward +X from x 1 must return a position with
     * x above the start block plus 2 and below the wall's x. In structure coordinates that is
     * between 3 and 4, the last open column.
     */
    public static void pasDeLOmbreNeTraversePasUnMur(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos start = new BlockPos(1, 1, 2);
        for (int x = 0; x <= 4; x++) {
            helper.setBlock(new BlockPos(x, 0, 2), Blocks.STONE);
        }
        helper.setBlock(new BlockPos(4, 1, 2), Blocks.STONE);
        helper.setBlock(new BlockPos(4, 2, 2), Blocks.STONE);
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-ombre"));
        player.setGameMode(GameType.SURVIVAL);
        BlockPos absolute = helper.absolutePos(start);
        player.setPos(absolute.getX() + 0.5, absolute.getY(), absolute.getZ() + 0.5);
        try {
            // The direction is a unit vector along +X, independent of where the player is looking.
            Vec3 result = ShadowBrooch.shadowDestination(level, player, new Vec3(1.0, 0.0, 0.0));
            helper.assertTrue(result != null && result.x > absolute.getX() + 2 && result.x < helper.absolutePos(new BlockPos(4, 1, 2)).getX(), "Le pas doit trouver une position avant le mur.");
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Checks the archer's arrows. A fully drawn vanilla arrow hitting a zombie records
     * CHARGED_SHOT. At tier 2 the marking arrow must be drawn from the off hand and make the
     * target glow for 200 ticks. At tier 3 a grappling arrow hitting a block face four blocks east
     * must cancel the impact, remove the arrow and push the archer east.
     */
    public static void flecheSpecialisee(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-tir"));
        player.setGameMode(GameType.SURVIVAL);
        BlockPos absolute = helper.absolutePos(new BlockPos(1, 1, 2));
        player.setPos(Vec3.atCenterOf(absolute));
        Zombie zombie = new Zombie(EntityTypes.ZOMBIE, level);
        try {
            var commands = level.getServer().getCommands();
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex vocation archer");
            ItemStack bow = new ItemStack(Items.BOW);
            player.setItemInHand(InteractionHand.MAIN_HAND, bow);
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.ARROW));
            AbstractArrow vanillaArrow = shootFullyDrawn(level, player, bow);
            // Impacts are handed to ArcherArrow.impact directly with a hit on a zombie that is not
            // in the world, so only that handler reacts.
            ArcherArrow.impact(new ProjectileImpactEvent(vanillaArrow, new EntityHitResult(zombie)));
            vanillaArrow.discard();
            helper.assertTrue(Progression.completed(player, Progression.Trial.CHARGED_SHOT),
                    "Un tir chargé à l’arc vanilla contre un zombie doit valider l’initiation.");
            Progression.visit(player, Level.NETHER);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.QUARTZ));
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            ArcherArrow marking = arrowItem("fleche_de_marque");
            ItemStack off = new ItemStack(marking);
            player.setItemInHand(InteractionHand.MAIN_HAND, bow);
            player.setItemInHand(InteractionHand.OFF_HAND, off);
            AbstractArrow entity = shootFullyDrawn(level, player, bow);
            // The off hand held one marking arrow, so an empty off hand proves the bow drew that
            // arrow as ammunition.
            helper.assertTrue(player.getOffhandItem().isEmpty(),
                    "L’arc vanilla doit utiliser la munition de la seconde main.");
            ArcherArrow.impact(new ProjectileImpactEvent(entity, new EntityHitResult(zombie)));
            entity.discard();
            MobEffectInstance glow = zombie.getEffect(MobEffects.GLOWING);
            // 200 ticks at 20 ticks per second is the ten seconds of glowing.
            helper.assertTrue(glow != null && glow.getDuration() == 200,
                    "Un tir chargé doit révéler la cible dix secondes.");

            Progression.visit(player, Level.END);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.POPPED_CHORUS_FRUIT));
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            ArcherArrow hook = arrowItem("fleche_grappin");
            // createArrow builds the grapple entity with the player as owner without firing it;
            // the impact is then simulated.
            AbstractArrow grapple = hook.createArrow(level, new ItemStack(hook), player, new ItemStack(Items.BOW));
            BlockPos sideAnchor = absolute.east(4);
            // The anchor block is four blocks east and is hit on its west face, the side facing
            // the player, so the pull must have positive x motion.
            ProjectileImpactEvent pull = new ProjectileImpactEvent(grapple, new BlockHitResult(
                    Vec3.atCenterOf(sideAnchor), Direction.WEST, sideAnchor, false));
            ArcherArrow.impact(pull);
            helper.assertTrue(pull.isCanceled() && grapple.isRemoved() && player.getDeltaMovement().x > 0.0,
                    "Le grappin doit tirer l’archer vers le bloc et consommer le projectile.");
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Simulates a full bow draw. releaseUsing receives the ticks left, so passing the use duration
     * minus 20 means 20 ticks of draw, which vanilla treats as full power with a critical arrow.
     * For the vanilla duration of 72000 the call gets 71980. The fired arrow is found near the
     * player by owner and crit flag, and a missing one throws.
     */
    private static AbstractArrow shootFullyDrawn(ServerLevel level, ServerPlayer player, ItemStack bow) {
        int duration = bow.getItem().getUseDuration(bow, player);
        bow.getItem().releaseUsing(bow, level, player, duration - 20);
        return level.getEntitiesOfClass(AbstractArrow.class,
                        player.getBoundingBox().inflate(3.0), arrow -> arrow.getOwner() == player && arrow.isCritArrow())
                .stream()
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Aucun tir pleinement chargé."));
    }

    /**
     * Casts the registry value to ArcherArrow, so a path naming any other kind of item fails with
     * a ClassCastException.
     */
    private static ArcherArrow arrowItem(String path) {
        return (ArcherArrow) BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("zenribex", path));
    }

    /**
     * Checks fletching in batches. With five flint, sticks and feathers but every other slot full
     * of stone, craft must return false and keep the flint. Once slot 3 is free, one batch must
     * use four of each, leaving one flint, and put 16 arrows in slot 3.
     */
    public static void empennageParLots(GameTestHelper helper) {
        Depot fletching = place(helper, new BlockPos(1, 1, 1), "archer", "empennage");
        fletching.setItem(0, new ItemStack(Items.FLINT, 5));
        fletching.setItem(1, new ItemStack(Items.STICK, 5));
        fletching.setItem(2, new ItemStack(Items.FEATHER, 5));
        for (int slot = 3; slot < fletching.getContainerSize(); slot++) {
            fletching.setItem(slot, new ItemStack(Items.STONE, 64));
        }
        helper.assertTrue(!Fletching.craft(fletching) && fletching.getItem(0).getCount() == 5,
                "L’établi ne doit rien consommer sans place pour les flèches.");
        fletching.setItem(3, ItemStack.EMPTY);
        helper.assertTrue(Fletching.craft(fletching) && fletching.getItem(3).is(Items.ARROW)
                        && fletching.getItem(3).getCount() == 16
                        && fletching.getItem(0).getCount() == 1,
                "Un lot doit produire seize flèches pour quatre de chaque matériau.");
        helper.succeed();
    }

    /**
     * Checks the field forge on an iron pickaxe with 100 damage. Gold is refused with nothing
     * changed. One of two iron ingots restores a quarter of the max durability: for the vanilla
     * 250 this is 62, leaving 38 damage. A reinforcement plate is refused at tier 1. At tier 2 it
     * raises max durability by a fifth, 250 to 300, without touching wear. The reinforcement must
     * survive a codec round trip, must not stack, and must stay after a repair.
     */
    public static void forgeConsommeLeBonMateriau(GameTestHelper helper) {
        ItemStack tool = new ItemStack(Items.IRON_PICKAXE);
        tool.setDamageValue(100);
        ItemStack wrongMaterial = new ItemStack(Items.GOLD_INGOT, 2);
        helper.assertTrue(!FieldForge.repair(tool, wrongMaterial, 2, true)
                        && wrongMaterial.getCount() == 2 && tool.getDamageValue() == 100,
                "Un matériau incompatible ne doit rien modifier.");
        ItemStack iron = new ItemStack(Items.IRON_INGOT, 2);
        helper.assertTrue(FieldForge.repair(tool, iron, 2, true)
                        && iron.getCount() == 1 && tool.getDamageValue() == 100 - tool.getMaxDamage() / 4,
                "La forge doit consommer un seul lingot et restaurer un quart de la durabilité.");
        ItemStack plate = new ItemStack(Zenribex.REINFORCEMENT.get(), 2);
        int baseDurability = tool.getMaxDamage();
        int baseDamage = tool.getDamageValue();
        helper.assertTrue(!FieldForge.reinforce(tool, plate, 1, true) && plate.getCount() == 2,
                "L’initiation ne doit pas consommer une plaque.");
        // baseDurability / 5 is 50 for an iron pickaxe, so the reinforced max is 300 while the
        // damage stays at 38.
        helper.assertTrue(FieldForge.reinforce(tool, plate, 2, true)
                        && tool.getMaxDamage() == baseDurability + baseDurability / 5
                        && tool.getDamageValue() == baseDamage && plate.getCount() == 1,
                "Le renfort doit augmenter la durabilité maximale sans effacer l’usure.");
        var registries = helper.getLevel().registryAccess();
        // Encodes the stack to NBT and parses it back with registry-aware ops, the same path a
        // save and reload takes.
        ItemStack loaded = ItemStack.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE),
                        ItemStack.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), tool)
                                .getOrThrow())
                .getOrThrow();
        // The reloaded stack keeps the raised max, and a second plate must be refused even at tier
        // 3, so the reinforcement cannot be applied twice.
        helper.assertTrue(loaded.getMaxDamage() == tool.getMaxDamage()
                        && !FieldForge.reinforce(loaded, plate, 3, true) && plate.getCount() == 1,
                "La sauvegarde doit conserver le renfort et empêcher de le cumuler.");
        helper.assertTrue(FieldForge.repair(loaded, iron, 2, true)
                        && loaded.getMaxDamage() == tool.getMaxDamage()
                        && loaded.getDamageValue() < baseDamage,
                "Une réparation à la forge doit préserver la durabilité maximale renforcée.");
        helper.succeed();
    }

    /**
     * Checks the warrior's hoist. The lower hoist sends to one four blocks above through three
     * chain blocks in between. One tick must move exactly one iron ore up. With the middle chain
     * removed, a tick must move nothing and lose nothing.
     */
    public static void treuilRespecteSaColonne(GameTestHelper helper) {
        BlockPos local = new BlockPos(2, 1, 2);
        Depot lower = place(helper, local, "guerrier", "treuil");
        Depot upper = place(helper, local.above(4), "guerrier", "treuil");
        lower.setItem(0, new ItemStack(Items.IRON_ORE, 3));
        // The route is keyed by the upper hoist's absolute position, which getBlockPos returns for
        // a placed block entity.
        lower.routes.put(upper.getBlockPos(), "*");
        for (int y = 1; y <= 3; y++) {
            helper.setBlock(local.above(y), Blocks.IRON_CHAIN);
        }
        Hoist.tick(helper.getLevel(), lower.getBlockPos(), lower);
        helper.assertTrue(lower.getItem(0).getCount() == 2 && upper.getItem(0).getCount() == 1,
                "Le treuil doit remonter exactement un objet.");
        // Replaces the middle of the three chain blocks with air, breaking the column between the
        // hoists.
        helper.setBlock(local.above(2), Blocks.AIR);
        Hoist.tick(helper.getLevel(), lower.getBlockPos(), lower);
        helper.assertTrue(lower.getItem(0).getCount() == 2 && upper.getItem(0).getCount() == 1,
                "Une chaîne interrompue doit suspendre le transfert sans perdre d’objet.");
        helper.succeed();
    }

    /**
     * Checks the fairy's floral wand. At tier 2, while sneaking, using it on a dandelion next to a
     * poppy must grow a dew bloom on the free grass west of them for one bone meal. Using it on
     * the east face of a three-block stone wall with vines in hand must grow three attached vine
     * segments, stopping at stone, for one vine. The dew-flower refuge must be refused at tier 2,
     * refused at tier 3 while the target is occupied, and then succeed once cleared.
     */
    public static void croisementFloral(GameTestHelper helper) {
        BlockPos center = new BlockPos(2, 1, 2);
        BlockPos secondFlower = center.east();
        BlockPos targetGround = center.west();
        ServerLevel level = helper.getLevel();
        // All three positions need grass underneath: the two parent flowers and the spot where the
        // cross must appear.
        for (BlockPos position : List.of(center, secondFlower, targetGround)) {
            helper.setBlock(position.below(), Blocks.GRASS_BLOCK);
        }
        helper.setBlock(center, Blocks.DANDELION);
        helper.setBlock(secondFlower, Blocks.POPPY);
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-flore"));
        player.setGameMode(GameType.SURVIVAL);
        BlockPos absolute = helper.absolutePos(center);
        // One block toward +Z of the centre flower, within reach of the wand's block interactions.
        player.setPos(absolute.getX() + 0.5, absolute.getY(), absolute.getZ() + 1.5);
        try {
            var commands = level.getServer().getCommands();
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex vocation fee");
            qualifyForMastery(player);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.QUARTZ));
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            Item wand = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("zenribex", "baguette_florale"));
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(wand));
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.BONE_MEAL, 2));
            player.setShiftKeyDown(true);
            // Reading the vocation and tier through StorageCommands confirms the commands took
            // effect before the wand is used.
            helper.assertTrue("fee".equals(StorageCommands.vocation(player)) && StorageCommands.tier(player) == 2,
                    "La fée doit avoir atteint le palier 2 par les commandes.");
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(absolute), Direction.UP, absolute, false);
            UseOnContext context = new UseOnContext(player, InteractionHand.MAIN_HAND, hit);
            helper.assertTrue(wand.useOn(context).consumesAction(),
                    "La baguette doit pouvoir croiser les deux fleurs.");
            helper.assertTrue(level.getBlockState(helper.absolutePos(targetGround)).is(Zenribex.DEW_BLOOM.get())
                            && player.getOffhandItem().getCount() == 1,
                    "Le croisement doit créer une fleur et coûter une poudre d’os.");

            // The wall column is (2,3,4) down to (2,1,4). The column east of it is cleared, and
            // stone at (3,0,4) closes it at the bottom.
            BlockPos wall = new BlockPos(2, 3, 4);
            for (int y = 0; y < 3; y++) {
                helper.setBlock(wall.below(y), Blocks.STONE);
                helper.setBlock(wall.below(y).east(), Blocks.AIR);
            }
            helper.setBlock(wall.below(3).east(), Blocks.STONE);
            BlockPos wallAbsolute = helper.absolutePos(wall);
            // The hit is on the wall's east face, the side facing the cleared column where the
            // vine must grow.
            BlockHitResult wallHit = new BlockHitResult(Vec3.atCenterOf(wallAbsolute), Direction.EAST, wallAbsolute, false);
            UseOnContext vineContext = new UseOnContext(player, InteractionHand.MAIN_HAND, wallHit);
            // Clears the wand's cooldown, keyed by item id, so the previous use does not block
            // this one.
            player.getCooldowns().removeCooldown(BuiltInRegistries.ITEM.getKey(wand));
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.VINE, 2));
            helper.assertTrue(wand.useOn(vineContext).consumesAction() && player.getOffhandItem().getCount() == 1,
                    "La baguette doit faire pousser une liane grimpante contre une seule offrande.");
            for (int y = 0; y < 3; y++) {
                var vineState = level.getBlockState(helper.absolutePos(wall.below(y).east()));
                // VineBlock.WEST set means each segment clings to the stone on its west side.
                helper.assertTrue(vineState.is(Blocks.VINE) && vineState.getValue(VineBlock.WEST),
                        "Chaque segment doit rester accroché à la paroi.");
            }
            // The stone under the cleared column must be left in place, showing the vine stops at
            // the first solid block.
            helper.assertTrue(level.getBlockState(helper.absolutePos(wall.below(3).east())).is(Blocks.STONE),
                    "La liane doit s’arrêter au premier obstacle.");
            player.getCooldowns().removeCooldown(BuiltInRegistries.ITEM.getKey(wand));
            ItemStack companion = new ItemStack(Zenribex.DEW_FLOWER.get(), 2);
            player.setItemInHand(InteractionHand.OFF_HAND, companion);
            // This is the grass block under the dew bloom; the refuge is aimed at its top face,
            // where the bloom currently stands.
            BlockPos groundUnderFlower = targetGround.below();
            BlockPos absoluteGround = helper.absolutePos(groundUnderFlower);
            BlockHitResult groundHit = new BlockHitResult(Vec3.atCenterOf(absoluteGround),
                    Direction.UP, absoluteGround, false);
            UseOnContext refugeContext = new UseOnContext(player, InteractionHand.MAIN_HAND, groundHit);
            // At tier 2 the refuge must fail and both dew flowers must remain.
            helper.assertTrue(!wand.useOn(refugeContext).consumesAction() && companion.getCount() == 2,
                    "Le refuge exige l’expertise.");
            Progression.visit(player, Level.END);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.POPPED_CHORUS_FRUIT));
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
            // The chorus fruit replaced the wand for the palier command, so the wand goes back
            // into the main hand before retrying.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(wand));
            helper.assertTrue(!wand.useOn(refugeContext).consumesAction() && companion.getCount() == 2,
                    "Un sol occupé doit préserver l’offrande.");
            // Removing the bloom frees the space above the grass, the only condition still
            // blocking the refuge.
            helper.setBlock(targetGround, Blocks.AIR);
            helper.assertTrue(wand.useOn(refugeContext).consumesAction() && companion.getCount() == 1,
                    "Le refuge doit se former au-dessus d’un sol dégagé contre une fleur.");
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Checks the fairy's planter on ripe wheat over farmland. At tier 1 tending only waters the
     * farmland to full moisture and leaves the crop. At tier 2 with every slot full of stone,
     * nothing is harvested and the stock is untouched. At tier 2 with room and one seed, the wheat
     * must be harvested into the planter and replanted at age 0.
     */
    public static void jardiniereSansPerte(GameTestHelper helper) {
        Depot planter = place(helper, new BlockPos(1, 1, 1), "fee", "jardiniere");
        BlockPos local = new BlockPos(2, 1, 1);
        ServerLevel level = helper.getLevel();
        BlockPos crop = helper.absolutePos(local);
        // The fake player is passed to tend but never positioned; it is discarded at the end like
        // the others.
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-serre"));
        CropBlock wheat = (CropBlock) Blocks.WHEAT;
        helper.setBlock(local.below(), Blocks.FARMLAND);
        helper.setBlock(local, wheat.getStateForAge(wheat.getMaxAge()));
        try {
            Greenhouse.tend(level, crop, planter, player, 1);
            helper.assertTrue(level.getBlockState(crop.below()).getValue(FarmlandBlock.MOISTURE) == FarmlandBlock.MAX_MOISTURE,
                    "La jardinière doit irriguer.");
            helper.assertTrue(wheat.isMaxAge(level.getBlockState(crop)),
                    "Le palier 1 n’a pas encore la récolte.");
            // Fills every slot with full stone stacks so the harvest has nowhere to go.
            for (int slot = 0; slot < planter.getContainerSize(); slot++) {
                planter.setItem(slot, new ItemStack(Items.STONE, 64));
            }
            Greenhouse.tend(level, crop, planter, player, 2);
            helper.assertTrue(wheat.isMaxAge(level.getBlockState(crop))
                            && planter.getItem(0).getCount() == 64,
                    "Un bac plein doit laisser le plant et le stock intacts.");
            planter.clearContent();
            planter.setItem(0, new ItemStack(Items.WHEAT_SEEDS, 1));
            Greenhouse.tend(level, crop, planter, player, 2);
            // Compares whole block states, so the crop must be wheat at exactly age 0.
            helper.assertTrue(level.getBlockState(crop).equals(wheat.getStateForAge(0)),
                    "Le blé récolté doit être replanté.");
            helper.assertTrue(IntStream.range(0, planter.getContainerSize())
                            .anyMatch(slot -> planter.getItem(slot).is(Items.WHEAT)),
                    "Le blé doit arriver dans le bac.");
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Checks the vampire curse's bat form. The stone two blocks above the player is a roof, so
     * canSeeSky at the player's block is false. The first toggle must return 1 and grant flight
     * with the BAT_FORM effect. The second must remove both. The third must not restore flight
     * right away.
     */
    public static void volVampirique(GameTestHelper helper) {
        BlockPos local = new BlockPos(1, 1, 1);
        BlockPos position = helper.absolutePos(local);
        helper.setBlock(local.above(2), Blocks.STONE);
        FakePlayer player = new FakePlayer(helper.getLevel(), new GameProfile(UUID.randomUUID(), "zenribex-test"));
        player.setGameMode(GameType.SURVIVAL);
        player.setPos(position.getX() + 0.5, position.getY(), position.getZ() + 0.5);
        player.getPersistentData().putString("ZenribexCurse", "vampire");
        try {
            // The failure message includes creative mode, alive state and sky visibility to show
            // why activation was refused.
            helper.assertTrue(CurseForms.toggle(player) == 1,
                    "Activation refusée. Créatif=" + player.isCreative()
                            + ", vivant=" + player.isAlive()
                            + ", ciel=" + helper.getLevel().canSeeSky(player.blockPosition()));
            helper.assertTrue(player.getAbilities().mayfly && player.hasEffect(Zenribex.BAT_FORM),
                    "La forme de chauve-souris doit autoriser le vol et publier son état visuel.");
            CurseForms.toggle(player);
            helper.assertTrue(!player.getAbilities().mayfly && !player.hasEffect(Zenribex.BAT_FORM),
                    "Le retour en humain doit retirer le vol et l’état visuel.");
            CurseForms.toggle(player);
            helper.assertTrue(!player.getAbilities().mayfly,
                    "L’endurance doit empêcher de reprendre son envol immédiatement.");
        } finally {
            // Ends the form in finally so no flight or effect stays on the player whether or not
            // an assertion failed.
            CurseForms.end(player, false);
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Runs the same storage scenario for every vocation, one row per vocation at z = index + 1.
     * Each row checks that every role has 27 slots and that a link reaches 32 blocks but not 33.
     * It checks that one item leaves the source every 8 ticks, that a tag filter wins over the *
     * overflow route, and that a terminal keeps its threshold of stock in reserve.
     */
    public static void parite(GameTestHelper helper) {
        // An array rather than a local, so the scheduled lambdas can fill it at tick 8 and read it
        // later.
        int[] countsAtTick8 = new int[Zenribex.VOCATIONS.size()];
        for (int index = 0; index < Zenribex.VOCATIONS.size(); index++) {
            String vocation = Zenribex.VOCATIONS.get(index);
            int z = index + 1;
            Depot source = place(helper, new BlockPos(0, 1, z), vocation, "depot");
            Depot first = place(helper, new BlockPos(1, 1, z), vocation, "coffre");
            Depot second = place(helper, new BlockPos(2, 1, z), vocation, "coffre");
            Depot terminal = place(helper, new BlockPos(3, 1, z), vocation, "terminal");
            helper.assertTrue(source.getContainerSize() == 27
                    && first.getContainerSize() == 27
                    && terminal.getContainerSize() == 27, vocation + " : 27 emplacements à chaque palier.");
            BlockPos firstAbsolute = first.getBlockPos();
            // Stand-alone Depots built with the source's block state, never placed, 32 and 33
            // blocks west of the first chest; setLevel lets destination look up the chest.
            Depot range = new Depot(firstAbsolute.west(32), source.getBlockState());
            Depot tooFar = new Depot(firstAbsolute.west(33), source.getBlockState());
            range.setLevel(helper.getLevel());
            tooFar.setLevel(helper.getLevel());
            helper.assertTrue(range.destination(firstAbsolute) == first && tooFar.destination(firstAbsolute) == null,
                    vocation + " : la liaison doit accepter 32 blocs et refuser 33 blocs.");
            // The * route to the second chest catches anything not matched elsewhere. The planks
            // tag route to the first chest must take precedence for the three oak planks.
            source.routes.put(second.getBlockPos(), "*");
            source.routes.put(first.getBlockPos(), "#minecraft:planks");
            source.setItem(0, new ItemStack(Items.OAK_PLANKS, 3));
            source.setItem(1, new ItemStack(Items.DIRT, 1));
            terminal.routes.put(first.getBlockPos(), "*");
            // The terminal watches oak planks with a threshold of 2, so it reports the threshold
            // met once the first chest holds 2 or more.
            terminal.monitor = "minecraft:oak_planks";
            terminal.threshold = 2;
        }
        helper.runAfterDelay(8L, () -> {
            for (int index = 0; index < countsAtTick8.length; index++) {
                Depot source = at(helper, new BlockPos(0, 1, index + 1));
                // Takes the combined source count at tick 8 as the reference, so the later checks
                // do not depend on how many items left before then.
                countsAtTick8[index] = source.getItem(0).getCount() + source.getItem(1).getCount();
            }
        });
        for (int step = 1; step <= 4; step++) {
            // Copy of the loop variable, because the lambda can only capture an effectively final
            // local.
            int elapsed = step;
            // Fires at ticks 16, 24, 32 and 40. Starting from 4 items at tick 8, the expected
            // totals are 3, 2, 1 and 0; Math.max holds it at 0 once the stock runs out.
            helper.runAfterDelay(8 + 8 * step, () -> {
                for (int index = 0; index < countsAtTick8.length; index++) {
                    Depot source = at(helper, new BlockPos(0, 1, index + 1));
                    int total = source.getItem(0).getCount() + source.getItem(1).getCount();
                    int expected = Math.max(0, countsAtTick8[index] - elapsed);
                    helper.assertTrue(total == expected,
                            Zenribex.VOCATIONS.get(index)
                                    + " : le dépôt doit transférer un objet toutes les huit ticks "
                                    + "jusqu’à épuisement du stock.");
                }
            });
        }
        // At tick 48 every row must have finished: planks in the first chest, dirt in the second
        // and the terminal's threshold met.
        helper.runAfterDelay(48L, () -> {
            for (int z = 1; z <= Zenribex.VOCATIONS.size(); z++) {
                Depot source = at(helper, new BlockPos(0, 1, z));
                Depot first = at(helper, new BlockPos(1, 1, z));
                Depot second = at(helper, new BlockPos(2, 1, z));
                Depot terminal = at(helper, new BlockPos(3, 1, z));
                helper.assertTrue(source.isEmpty(), "Le dépôt doit être vidé.");
                helper.assertTrue(first.getItem(0).is(Items.OAK_PLANKS) && first.getItem(0).getCount() == 3,
                        "Le filtre de catégorie doit battre le débordement.");
                helper.assertTrue(second.getItem(0).is(Items.DIRT),
                        "Le débordement doit recevoir la terre.");
                helper.assertTrue(terminal.thresholdMet,
                        "Le seuil doit activer la sortie du comparateur.");
                // The first chest holds 3 planks and the threshold is 2, so a request for 3 must
                // return only 1 and leave 2 in the chest.
                helper.assertTrue(terminal.request(terminal.monitor, 3, null) == 1
                                && first.getItem(0).getCount() == 2,
                        "Le terminal doit préserver le stock réservé.");
            }
            helper.succeed();
        });
    }

    /**
     * Places the storage block for the vocation and role, then returns its block entity; at casts
     * it to Depot, so a role whose block entity is another type fails here.
     */
    private static Depot place(GameTestHelper helper, BlockPos local, String vocation, String role) {
        helper.setBlock(local, Zenribex.storage(vocation, role));
        return at(helper, local);
    }

    /**
     * Checks ownership and saturation on one link between two storage blocks with different random
     * owners. Until the target's members include the source owner, nothing is sent. With access
     * but every slot full, the dirt stays. Freeing a slot resumes transfers with the total kept at
     * 5. Removing access again stops sending, yet the route survives, and restoring access resumes
     * sending without relinking.
     */
    public static void saturationEtAcces(GameTestHelper helper) {
        Depot source = place(helper, new BlockPos(0, 1, 1), "guerrier", "depot");
        Depot target = place(helper, new BlockPos(1, 1, 1), "mage", "coffre");
        source.owner = UUID.randomUUID();
        target.owner = UUID.randomUUID();
        source.routes.put(target.getBlockPos(), "*");
        source.setItem(0, new ItemStack(Items.DIRT, 5));
        helper.runAfterDelay(12L, () -> {
            helper.assertTrue(target.isEmpty() && source.getItem(0).getCount() == 5,
                    "Le réseau doit refuser une destination appartenant à un autre joueur.");
            // Grants access and at the same moment fills every target slot, so the next check
            // isolates a full target from a refused one.
            target.members.add(source.owner);
            for (int slot = 0; slot < target.getContainerSize(); slot++) target.setItem(slot, new ItemStack(Items.STONE, 64));
        });
        helper.runAfterDelay(24L, () -> {
            helper.assertTrue(source.getItem(0).getCount() == 5,
                    "Un coffre plein doit laisser les articles dans le dépôt.");
            target.removeItem(0, 64);
        });
        helper.runAfterDelay(36L, () -> {
            int delivered = target.getItem(0).getCount();
            // Counts dirt on both sides, so delivered plus remaining must still equal the 5 it
            // started with.
            helper.assertTrue(target.getItem(0).is(Items.DIRT) && delivered > 0
                            && delivered + source.getItem(0).getCount() == 5,
                    "L’ajout d’un droit et d’une place doit rétablir les transferts sans perte.");
            target.members.remove(source.owner);
            // Only slot 0 is emptied; every other slot still holds stone, so slot 0 stays the one
            // place dirt could arrive.
            target.removeItem(0, delivered);
        });
        helper.runAfterDelay(52L, () -> {
            // The route must still be present, showing access loss pauses sending without deleting
            // the link.
            helper.assertTrue(target.getItem(0).isEmpty() && !source.getItem(0).isEmpty()
                            && source.routes.containsKey(target.getBlockPos()),
                    "Le retrait du droit doit suspendre les envois même si le coffre dispose de place.");
            target.members.add(source.owner);
        });
        helper.runAfterDelay(72L, () -> {
            helper.assertTrue(target.getItem(0).is(Items.DIRT),
                    "Le retour du droit doit relancer le transfert sans recréer la liaison.");
            helper.succeed();
        });
    }

    /**
     * Checks that a depot reloaded from saved data resumes where it left off. The source holds 64
     * stone in slot 0 and one dirt in slot 26. After the first stone reaches the target, the block
     * entity is saved, rebuilt and put back into the level. The next send, 8 ticks later, must
     * take the dirt from slot 26 rather than a second stone.
     */
    static void depotDistribueEntreLesPiles(GameTestHelper helper) {
        Depot source = place(helper, new BlockPos(0, 1, 1), "guerrier", "depot");
        Depot target = place(helper, new BlockPos(1, 1, 1), "mage", "coffre");
        source.routes.put(target.getBlockPos(), "*");
        source.setItem(0, new ItemStack(Items.STONE, 64));
        source.setItem(26, new ItemStack(Items.DIRT));
        // thenWaitUntil retries its assertion every tick until it stops throwing, so the rest of
        // the sequence waits for the first delivery.
        helper.startSequence()
                .thenWaitUntil(() -> helper.assertTrue(target.getItem(0).is(Items.STONE),
                        "Premier envoi en attente."))
                .thenExecute(() -> {
                    ServerLevel level = helper.getLevel();
                    // Full metadata includes the block entity's type id and position, which
                    // loadStatic needs to rebuild the right class.
                    CompoundTag data = source.saveWithFullMetadata(level.registryAccess());
                    BlockEntity reloaded = BlockEntity.loadStatic(source.getBlockPos(),
                            source.getBlockState(), data, level.registryAccess());
                    helper.assertTrue(reloaded instanceof Depot,
                            "Le dépôt doit pouvoir être rechargé.");
                    // Replaces the live block entity, so from here the source local points at the
                    // old, detached instance and the next step reads the new one through at.
                    level.setBlockEntity(reloaded);
                })
                .thenExecuteAfter(8, () -> {
                    Depot reloaded = at(helper, new BlockPos(0, 1, 1));
                    // 63 stone means only the first stone left slot 0; the dirt in target slot 1
                    // shows the send after reloading came from slot 26.
                    helper.assertTrue(reloaded.getItem(0).getCount() == 63
                                    && reloaded.getItem(26).isEmpty()
                                    && target.getItem(1).is(Items.DIRT),
                            "Le dépôt rechargé doit reprendre avec la dernière pile dès l’envoi suivant.");
                })
                .thenSucceed();
    }

    /**
     * Converts the local position to world coordinates and casts the block entity there to Depot;
     * the cast yields null when no block entity exists.
     */
    private static Depot at(GameTestHelper helper, BlockPos local) {
        return (Depot) helper.getLevel().getBlockEntity(helper.absolutePos(local));
    }
}
