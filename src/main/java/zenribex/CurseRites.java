/*
 * Registers chat commands under the given root that let a player with the "sorcier" vocation work
 * rites inside a ring of chalk blocks, and that pass on, accept, refuse or lift a curse string
 * kept in a player's persistent data. A ritual or bite never applies a curse directly: offer
 * stores a pending compound on the target with a random token and an expiry thirty seconds of
 * overworld game time ahead, and showOffer sends clickable accept and refuse commands carrying
 * that token. accept then checks the token, expiry, distance and the caster's requirements again
 * before writing CURSE, unless a talisman in the target's off hand absorbs it. Other rites spend
 * inventory items through pay to recharge a talisman or enchant an item.
 */
package zenribex;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

final class CurseRites {
    /**
     * Key of the pending-offer compound (Caster, Token, CasterName, Type, Bite, Until); refuse,
     * accept and purify remove it.
     */
    private static final String OFFER = "ZenribexCurseOffer";
    /**
     * Key of the curse type string; curse() reads an absent key as "", which every check treats as
     * uncursed.
     */
    static final String CURSE = "ZenribexCurse";

    static void register(LiteralArgumentBuilder<CommandSourceStack> root) {
        var ritual = Commands.literal("rituel");
        // Each rite takes a target player; "purification" also runs with no argument, which
        // purifies the sender.
        for (String type : List.of("vampire", "loup", "purification")) {
            var rite = Commands.literal(type).then(Commands.argument("joueur", EntityArgument.player()).executes(ctx -> ritual(
                    ctx.getSource().getPlayerOrException(), EntityArgument.getPlayer(ctx, "joueur"), type)));
            if (type.equals("purification")) {
                rite.executes(ctx -> purifySelf(ctx.getSource().getPlayerOrException()));
            }
            ritual.then(rite);
        }
        ritual.then(Commands.literal("recharge")
                .executes(ctx -> recharge(ctx.getSource().getPlayerOrException())));
        ritual.then(Commands.literal("affutage").executes(
                ctx -> engrave(ctx.getSource().getPlayerOrException(), Enchantments.SHARPNESS)));
        ritual.then(Commands.literal("solidite").executes(
                ctx -> engrave(ctx.getSource().getPlayerOrException(), Enchantments.UNBREAKING)));
        ritual.then(Commands.literal("tracer").executes(ctx -> {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            // Tracing only needs tier 1, while the rites behind canStartRitual need tier 2.
            if (!hasCircle(player, 1)) {
                return tell(player, "Entoure-toi des huit marques avec ton bâton en main.", false);
            }
            Progression.record(player, Progression.Trial.CHALK_CIRCLE);
            return tell(player, "Le cercle est complet.", true);
        }));
        root.then(ritual);
        root.then(Commands.literal("morsure").then(Commands.argument("joueur", EntityArgument.player())
                .executes(ctx -> bite(ctx.getSource().getPlayerOrException(),
                        EntityArgument.getPlayer(ctx, "joueur")))));
        // With no argument this shows the pending offer again; the UUID argument is the offer
        // token from the clickable link, not a player id.
        root.then(Commands.literal("accepter_malediction").executes(
                ctx -> showOffer(ctx.getSource().getPlayerOrException()))
                .then(Commands.argument("proposition", UuidArgument.uuid()).executes(ctx -> {
                    ServerPlayer target = ctx.getSource().getPlayerOrException();
                    return accept(target, UuidArgument.getUuid(ctx, "proposition"),
                            target.level().getServer().getPlayerList()::getPlayer);
                })));
        root.then(Commands.literal("refuser_malediction")
                .then(Commands.argument("proposition", UuidArgument.uuid()).executes(ctx -> refuse(
                        ctx.getSource().getPlayerOrException(), UuidArgument.getUuid(ctx, "proposition")))));
    }

    static String curse(ServerPlayer player) {
        return player.getPersistentData().getStringOr(CURSE, "");
    }

    /**
     * An uncursed player is never suppressed, and a suppressed player fails hasCircle, so a cursed
     * sorcier cannot work rites.
     */
    static boolean suppressed(ServerPlayer player) {
        if (!curse(player).isEmpty()) {
            switch (StorageCommands.vocation(player)) {
                case "mage", "sorcier", "fee", "demoniste": return true;
                default: break;
            }
        }
        return false;
    }

    static int ritual(ServerPlayer caster, ServerPlayer target, String type) {
        // Range 5 is compared as squared distance, so up to 25 square blocks passes.
        if (!canStartRitual(caster) || !near(caster, target, 5)) {
            return tell(caster, "Ce rite exige un cercle complet, un bâton rituel et une cible proche.", false);
        }
        Item ingredient = ingredient(type);
        // The offering is only checked here; a curse offering is spent in accept, and the milk
        // bucket is swapped for an empty bucket in purify.
        if (!caster.getOffhandItem().is(ingredient)) {
            return tell(caster, "Tiens l’offrande dans ta seconde main. " +
                    ingredient.getName(new ItemStack(ingredient)).getString(), false);
        }
        // Purifying another player skips the offer step and takes effect at once.
        if (type.equals("purification")) {
            if (curse(target).isEmpty()) {
                return tell(caster, "Ce joueur ne porte aucune malédiction.", false);
            }
            return purify(caster, target);
        }
        return offer(caster, target, type, false);
    }

    private static int purifySelf(ServerPlayer player) {
        if (curse(player).isEmpty()) {
            return tell(player, "Tu ne portes aucune malédiction.", false);
        }
        // Self-purification needs no staff, vocation or tier, only the eight chalk marks and the
        // two items.
        if (!player.isAlive() || player.isSpectator() || !isInsideCircle(player)
                || !player.getMainHandItem().is(Items.AMETHYST_SHARD)
                || !player.getOffhandItem().is(Items.MILK_BUCKET)) {
            return tell(player, "Au centre du cercle, tiens un éclat d’améthyste et un seau de lait en seconde main.",
                    false);
        }
        // Creative players keep the shard, and purify likewise leaves their bucket alone.
        if (!player.isCreative()) {
            player.getMainHandItem().shrink(1);
        }
        return purify(player, player);
    }

    private static int purify(ServerPlayer caster, ServerPlayer target) {
        if (!caster.isCreative()) {
            // Here the off hand is assumed to hold the milk bucket that ritual or purifySelf
            // checked, so swapping in an empty bucket spends the milk.
            caster.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.BUCKET));
        }
        // Both the curse and any pending offer are cleared before CurseForms.end runs.
        target.getPersistentData().remove(CURSE);
        target.getPersistentData().remove(OFFER);
        CurseForms.end(target, true);
        return tell(target, "Le cercle a levé ta malédiction.", true);
    }

    static int bite(ServerPlayer caster, ServerPlayer target) {
        // The bite passes the caster's own curse as the type, so an uncursed caster sends "" and
        // offer refuses it; bites use range 3.
        return offer(caster, target, curse(caster), true);
    }

    private static Item ingredient(String type) {
        return switch (type) {
            case "vampire" -> Items.FERMENTED_SPIDER_EYE;
            case "loup" -> Items.BONE;
            // The default branch serves "purification".
            default -> Items.MILK_BUCKET;
        };
    }

    private static int recharge(ServerPlayer caster) {
        if (!canStartRitual(caster)) {
            return tell(caster, "Trace le cercle et tiens ton bâton rituel.", false);
        }
        ItemStack target = caster.getOffhandItem();
        // Damage counts spent charges, so 0 means nothing to recharge; pay comes last so the shard
        // is taken only when the talisman qualifies.
        if (!target.is(Zenribex.TALISMAN.get()) || target.getDamageValue() == 0
                || !pay(caster, Items.AMETHYST_SHARD, 1)) {
            return tell(caster, "Il faut un talisman déchargé en seconde main et un éclat d’améthyste dans le sac.",
                    false);
        }
        target.setDamageValue(0);
        Progression.record(caster, Progression.Trial.RITUAL_SERVICE);
        return tell(caster, "Le cercle rend ses trois charges au talisman.", true);
    }

    private static int engrave(ServerPlayer caster, ResourceKey<Enchantment> key) {
        if (!canStartRitual(caster)) {
            return tell(caster, "Trace le cercle et tiens ton bâton rituel.", false);
        }
        ItemStack target = caster.getOffhandItem();
        // Throws if the enchantment is missing from the registry.
        var enchantment = caster.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
        // Already enchanted items are refused, so an item gets at most one engraving, at level 1;
        // lapis is paid only after every other check passes.
        if (target.isEmpty() || target.isEnchanted() || !enchantment.value().canEnchant(target)
                || !pay(caster, Items.LAPIS_LAZULI, 3)) {
            return tell(caster, "Tiens un objet vierge compatible et garde trois lapis dans ton sac.", false);
        }
        target.enchant(enchantment, 1);
        Progression.record(caster, Progression.Trial.RITUAL_SERVICE);
        caster.sendSystemMessage(Component.literal("Le cercle a gravé ").append(Enchantment.getFullname(enchantment, 1)));
        return 1;
    }

    /**
     * Summing before taking means a short inventory loses nothing. Example: count 3 with stacks of
     * 2 and 5 gives a sum of 7, then 2 are taken from the first and 1 from the second. Creative
     * players pay nothing.
     */
    private static boolean pay(ServerPlayer player, Item ingredient, int count) {
        if (player.isCreative()) {
            return true;
        }
        var inventory = player.getInventory().getNonEquipmentItems();
        if (inventory.stream().filter(candidate -> candidate.is(ingredient))
                .mapToInt(ItemStack::getCount).sum() < count) {
            return false;
        }
        for (ItemStack stack : inventory) {
            if (!stack.is(ingredient)) {
                continue;
            }
            int taken = Math.min(count, stack.getCount());
            stack.shrink(taken);
            count -= taken;
            if (count == 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean canStartRitual(ServerPlayer caster) {
        return hasCircle(caster, 2);
    }

    private static boolean hasCircle(ServerPlayer caster, int minimumTier) {
        // In order: vocation must be "sorcier", the player must not be suppressed, the tier must
        // reach the minimum and the main hand must hold zenribex:baton_rituel; only then is the chalk
        // ring checked.
        if (!StorageCommands.vocation(caster).equals("sorcier")
                || suppressed(caster)
                || StorageCommands.tier(caster) < minimumTier
                || !BuiltInRegistries.ITEM.getKey(caster.getMainHandItem().getItem())
                .equals(Identifier.fromNamespaceAndPath("zenribex", "baton_rituel"))) {
            return false;
        }
        return isInsideCircle(caster);
    }

    // The eight blocks around the player must all be loaded chalk marks.
    private static boolean isInsideCircle(ServerPlayer caster) {
        var center = caster.blockPosition();
        // If the level denies interaction at the player's own block, no circle counts.
        if (!caster.level().mayInteract(caster, center)) {
            return false;
        }
        // The x and z offsets from -1 to 1 at foot level, without the centre, give the eight
        // neighbouring blocks.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (x == 0 && z == 0) {
                    continue;
                }
                var pos = center.offset(x, 0, z);
                // Checking hasChunkAt first means a mark in an unloaded chunk counts as missing
                // rather than being read.
                if (!caster.level().hasChunkAt(pos)
                        || !caster.level().getBlockState(pos).is(Zenribex.CHALK.get())) {
                    return false;
                }
            }
        }
        return true;
    }

    private static int offer(ServerPlayer caster, ServerPlayer target, String type, boolean bite) {
        // Self-targets, an empty type, an already cursed target and a target with no vocation are
        // refused; bites reach 3 blocks, rituals 5.
        if (caster == target || type.isEmpty() || !curse(target).isEmpty()
                || StorageCommands.vocation(target).isEmpty()
                || !near(caster, target, bite ? 3 : 5)) {
            return tell(caster, "Transmission impossible avec cette cible.", false);
        }
        // Overworld time keeps expiry consistent whichever dimension either player is in.
        long now = caster.level().getServer().overworld().getGameTime();
        var pending = target.getPersistentData().getCompoundOrEmpty(OFFER);
        // Only an unexpired offer blocks a new one; an expired one is overwritten.
        if (pending.read("Caster", UUIDUtil.CODEC).isPresent()
                && pending.getLongOr("Until", 0L) >= now) {
            return tell(caster, "Ce joueur a déjà une proposition en attente.", false);
        }
        var offer = new CompoundTag();
        offer.store("Caster", UUIDUtil.CODEC, caster.getUUID());
        offer.store("Token", UUIDUtil.CODEC, UUID.randomUUID());
        offer.putString("CasterName", caster.getName().getString());
        offer.putString("Type", type);
        offer.putBoolean("Bite", bite);
        // 20 ticks a second times 30 gives 600 ticks, and the >= comparisons make the last tick
        // still valid.
        offer.putLong("Until", now + 20 * 30L);
        target.getPersistentData().put(OFFER, offer);
        return showOffer(target);
    }

    private static int showOffer(ServerPlayer target) {
        var offer = target.getPersistentData().getCompoundOrEmpty(OFFER);
        UUID token = pendingToken(target);
        if (token == null) {
            return tell(target, "Aucune proposition valide.", false);
        }
        // The type is shown as stored, for example "vampire" or "loup".
        var text = Component.literal(offer.getStringOr("CasterName", "") + " te propose la malédiction "
                        + offer.getStringOr("Type", "") + ". La proposition expire après trente secondes. ")
                .append(Component.literal("[Accepter]").withStyle(style -> style.withColor(ChatFormatting.GOLD)
                        .withClickEvent(new ClickEvent.RunCommand(
                                "/zenribex accepter_malediction " + token))))
                .append(" ")
                .append(Component.literal("[Refuser]").withStyle(style -> style.withColor(ChatFormatting.GRAY)
                        .withClickEvent(new ClickEvent.RunCommand(
                                "/zenribex refuser_malediction " + token))));
        target.sendSystemMessage(text);
        return 1;
    }

    static int refuse(ServerPlayer target, UUID token) {
        // A link from an older, replaced or expired offer no longer matches and changes nothing.
        if (token == null || !token.equals(pendingToken(target))) {
            return tell(target, "Aucune proposition valide.", false);
        }
        target.getPersistentData().remove(OFFER);
        return tell(target, "Tu as refusé la proposition de malédiction.", true);
    }

    /**
     * Returns the token only while unexpired: with Until 1600 it is valid at game time 1600 and
     * null at 1601.
     */
    static UUID pendingToken(ServerPlayer target) {
        var offer = target.getPersistentData().getCompoundOrEmpty(OFFER);
        return offer.read("Token", UUIDUtil.CODEC).isPresent()
                && offer.getLongOr("Until", 0L) >= target.level().getServer().overworld().getGameTime()
                ? offer.read("Token", UUIDUtil.CODEC).orElseThrow() : null;
    }

    static int accept(ServerPlayer target, UUID token, Function<UUID, ServerPlayer> findCaster) {
        if (token == null || !token.equals(pendingToken(target))) {
            return tell(target, "Aucune proposition valide.", false);
        }
        var data = target.getPersistentData();
        var offer = data.getCompoundOrEmpty(OFFER);
        // The offer is removed before the remaining checks, so any failure below still uses up the
        // proposal.
        data.remove(OFFER);
        MinecraftServer server = target.level().getServer();
        // The target may have been cursed some other way since the offer was made, so that is
        // checked again here.
        if (offer.read("Caster", UUIDUtil.CODEC).isEmpty()
                || offer.getLongOr("Until", 0L) < server.overworld().getGameTime()
                || !curse(target).isEmpty()) {
            return tell(target, "Aucune proposition valide.", false);
        }
        UUID casterId = offer.read("Caster", UUIDUtil.CODEC).orElseThrow();
        ServerPlayer caster = findCaster.apply(casterId);
        boolean bite = offer.getBooleanOr("Bite", false);
        String type = offer.getStringOr("Type", "");
        // For a bite the caster must still carry the offered curse; for a ritual they must still
        // meet canStartRitual and hold the offering. The UUID comparison guards against the lookup
        // returning a different player.
        if (caster == null || !casterId.equals(caster.getUUID())
                || !near(caster, target, bite ? 3 : 5)
                || (bite ? !curse(caster).equals(type)
                : !canStartRitual(caster) || !caster.getOffhandItem().is(ingredient(type)))) {
            return tell(target, "La source du rite ou de la morsure n’est plus disponible.", false);
        }
        ItemStack talisman = target.getOffhandItem();
        // The caster's offering is spent even when the talisman then absorbs the curse.
        if (!bite && !caster.isCreative()) {
            caster.getOffhandItem().shrink(1);
        }
        if (absorb(talisman)) {
            return tell(target, "Ton talisman a absorbé la malédiction.", true);
        }
        data.putString(CURSE, type);
        return tell(target, "La malédiction te lie désormais : " + type + ".", true);
    }

    static boolean absorb(ItemStack talisman) {
        // Damage 0 to 2 leaves a charge; each absorption adds one, so a fresh talisman blocks
        // three curses before it stops absorbing at 3.
        if (!talisman.is(Zenribex.TALISMAN.get()) || talisman.getDamageValue() >= 3) {
            return false;
        }
        talisman.setDamageValue(talisman.getDamageValue() + 1);
        return true;
    }

    private static boolean near(ServerPlayer caster, ServerPlayer target, int distance) {
        // Both players must be alive, not spectating and in the same level; distance is compared
        // squared, and sight is checked from the caster.
        return caster.isAlive() && target.isAlive() && !caster.isSpectator() && !target.isSpectator()
                && caster.level() == target.level() && caster.distanceToSqr(target) <= distance * distance
                && caster.hasLineOfSight(target);
    }

    /**
     * The 1 or 0 becomes the Brigadier command result, so failures send a message but report no
     * success.
     */
    private static int tell(ServerPlayer player, String message, boolean success) {
        player.sendSystemMessage(Component.literal(message));
        return success ? 1 : 0;
    }
}
