/*
 * Runs the player-facing side of Zenribex: the first-login welcome, choosing a vocation, the guide
 * book, tier advancement, and the whole `/zenribex` command tree. Vocation and tier live in the
 * player's persistent NBT under "ZenribexVocation" and "ZenribexTier". choose writes them, advance
 * raises the tier, and copyVocation carries them over when the player entity is cloned. Most
 * storage subcommands go through configure or terminal. These find the Depot block entity the
 * player is looking at within six blocks, check access, then run a small lambda; configure treats
 * a null result from that lambda as a rejected setting and marks the depot changed otherwise.
 * Recipe unlocks follow the tier: awardStorageRecipes runs on every login of a player who has a
 * vocation, on choosing one, and on reaching tier 3.
 */
package zenribex;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Choix des vocations, guides et commandes du réseau de stockage. */
final class StorageCommands {
    /**
     * Seven crafting grids, read in book through Zenribex.VOCATIONS.indexOf(vocation), so their order
     * must match that list. A vocation missing from the list gives index -1 and makes get throw.
     * Each entry is three rows separated by newlines, with P and C as the two ingredient slots and
     * · as an empty slot, copied as-is onto the first guide page.
     */
    static final List<String> PATTERNS = List.of("· P ·\nP C P\n· P ·", "P · P\n· C ·\nP · P",
            "P P P\n· C ·\n· P ·", "· P ·\n· C ·\nP P P",
            "P P ·\nP C ·\n· · P", "P · ·\nP C ·\n· P P", "P · P\nP C P\n· · ·");

    /**
     * An empty string means no vocation has been chosen; getStringOr returns it when the key is
     * absent. Every command that needs a vocation tests isEmpty() on this value.
     */
    static String vocation(ServerPlayer player) { return player.getPersistentData().getStringOr("ZenribexVocation", ""); }

    /**
     * Returns 0 when the key is absent, which pairs with no vocation. choose sets 1, and advance
     * raises it one step at a time up to 3.
     */
    static int tier(ServerPlayer player) { return player.getPersistentData().getIntOr("ZenribexTier", 0); }

    static void welcome(PlayerEvent.PlayerLoggedInEvent event) {
        // Only a ServerPlayer has the connection and persistent data used below; other entities
        // are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // A returning player skips the welcome and has the storage recipes awarded again,
        // including the terminal recipe once tier 3 is reached.
        if (!vocation(player).isEmpty()) {
            awardStorageRecipes(player);
            return;
        }
        // Fade-in, stay and fade-out are given in ticks (15, 65, 25). The subtitle is sent before
        // the title because the client shows both when the title packet arrives.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(15, 65, 25));
        player.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal("Les Portes du Rivage").withStyle(ChatFormatting.GREEN)));
        player.connection.send(new ClientboundSetTitleTextPacket(Component.literal("Shores of Zenribex").withStyle(ChatFormatting.GOLD)));
        // Volume 0.65 and pitch 0.85. A server-side playSound skips the player itself, so the chime
        // is sent to the player alone.
        player.playNotifySound(SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.65F, 0.85F);
        player.sendSystemMessage(Component.literal("Au-delà du rivage, les lanternes s’allument pour les voyageurs."));
        // The clickable vocation list comes last, after the flavour line.
        player.sendSystemMessage(vocationChoices());
    }

    /**
     * Builds the recipe keys from the stored vocation. For example, vocation "fee" at tier 3
     * yields zenribex:fee_coffre, zenribex:fee_depot and zenribex:fee_terminal. Below tier 3 only the first
     * two are awarded.
     */
    private static void awardStorageRecipes(ServerPlayer player) {
        String vocation = vocation(player);
        ArrayList<ResourceKey<Recipe<?>>> recipes = new ArrayList<>();
        recipes.add(storageRecipe(vocation, "coffre"));
        recipes.add(storageRecipe(vocation, "depot"));
        if (tier(player) >= 3) {
            recipes.add(storageRecipe(vocation, "terminal"));
        }
        player.awardRecipesByKey(recipes);
    }

    /**
     * The recipe id is namespace "zenribex" with the path vocation + "_" + role, so the recipe files
     * must follow that naming for the award to match.
     */
    static ResourceKey<Recipe<?>> storageRecipe(String vocation, String role) {
        return ResourceKey.create(Registries.RECIPE,
                Identifier.fromNamespaceAndPath("zenribex", vocation + "_" + role));
    }

    /**
     * Every vocation in Zenribex.VOCATIONS needs a case here: the default branch throws. Clicking a
     * line only suggests "/zenribex vocation <name>" in the chat box, so the player still has to send
     * it to confirm the choice.
     */
    private static Component vocationChoices() {
        MutableComponent message = Component.literal("Les sept vocations peuvent automatiser leur stockage. Choisis selon la magie ou l’atelier qui t’intéresse.");
        message.append("\nClique sur une vocation pour préparer la commande. Valide-la pour fixer ton choix et recevoir ton guide.");
        for (String vocation : Zenribex.VOCATIONS) {
            message.append("\n").append(Component.literal(switch (vocation) {
                case "mage" -> "Mage · Livre de magie, composition de sorts au scriptorium";
                case "sorcier" -> "Sorcier · Bâton, cercles de craie, talismans et potions";
                case "fee" -> "Fée · Baguette de soin et serre qui récolte et replante";
                case "demoniste" -> "Démoniste · Dague liée à un autel de pacte et serviteur invoqué";
                case "guerrier" -> "Guerrier · Garde au bouclier, forge et monte-charge";
                case "archer" -> "Archer · Flèches spéciales, empennage et chemins balisés";
                case "voleur" -> "Voleur · Furtivité, boussole de guet et planque surveillée";
                default -> throw new IllegalArgumentException(vocation);
            }).withStyle(style -> style.withColor(ChatFormatting.GREEN)
                    .withClickEvent(new ClickEvent.SuggestCommand("/zenribex vocation " + vocation))));
        }
        return message;
    }

    /** Recopie la vocation, le palier, la malédiction, le mana, la progression et la forme lors du clonage du joueur. */
    static void copyVocation(PlayerEvent.Clone event) {
        // Mana, progression and curse form are copied only when both the old and the new entity
        // are server players. The three NBT keys below are copied in every case.
        if (event.getOriginal() instanceof ServerPlayer oldPlayer && event.getEntity() instanceof ServerPlayer player) {
            ArcaneMana.copy(oldPlayer, player);
            Progression.copy(oldPlayer, player);
            CurseForms.clonePlayer(oldPlayer, player);
        }
        // Missing keys on the original fall back to "" and 0, so a player who had no vocation
        // still has none after the clone.
        CompoundTag oldData = event.getOriginal().getPersistentData();
        CompoundTag data = event.getEntity().getPersistentData();
        // Writing the values onto the new entity's persistent data is what keeps the vocation,
        // tier and curse across the clone.
        data.putString("ZenribexVocation", oldData.getStringOr("ZenribexVocation", ""));
        data.putInt("ZenribexTier", oldData.getIntOr("ZenribexTier", 0));
        data.putString(CurseRites.CURSE, oldData.getStringOr(CurseRites.CURSE, ""));
    }

    static void register(RegisterCommandsEvent event) {
        // Every subcommand hangs off this single "zenribex" literal, which is registered once at the
        // end.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("zenribex");
        // Shows the current trial; see currentTrial.
        root.then(Commands.literal("epreuve").executes(ctx -> currentTrial(ctx.getSource())));
        CurseRites.register(root);
        CurseForms.register(root);
        // Only sources with game-master permission can run this one; it builds the arrival gate
        // from the source.
        root.then(Commands.literal("portes")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .executes(ctx -> ArrivalGate.build(ctx.getSource())));
        // Bare "/zenribex vocation" lists the choices if none is set. A player who already chose gets
        // a failure and result 0.
        LiteralArgumentBuilder<CommandSourceStack> choose = Commands.literal("vocation").executes(ctx -> {
            CommandSourceStack source = ctx.getSource();
            if (!vocation(source.getPlayerOrException()).isEmpty()) return fail(source, "Tu as déjà choisi ta vocation.");
            source.sendSuccess(StorageCommands::vocationChoices, false);
            return 1;
        });
        // One literal per vocation. Each lambda captures its own loop variable, so each literal
        // commits its own name.
        for (String vocation : Zenribex.VOCATIONS) {
            choose.then(Commands.literal(vocation).executes(ctx -> choose(ctx.getSource(), vocation)));
        }
        root.then(choose);
        root.then(Commands.literal("livre").executes(ctx -> book(ctx.getSource())));
        root.then(Commands.literal("palier").executes(ctx -> advance(ctx.getSource())));
        // Toggles public sharing and reports the new state. It never returns null, so it always
        // succeeds once configure has accepted the player.
        root.then(Commands.literal("partage").executes(ctx -> configure(ctx.getSource(), depot -> {
            depot.shared = !depot.shared;
            return depot.shared ? "Partage public activé." : "Partage public désactivé.";
        })));
        // Toggles hopper input and terminal output the same way, reporting the state after the
        // flip.
        root.then(Commands.literal("entonnoirs").executes(ctx -> configure(ctx.getSource(), depot -> {
            depot.hoppers = !depot.hoppers;
            return depot.hoppers ? "Entonnoirs activés." : "Entonnoirs désactivés.";
        })));
        // Toggles the targeted player's membership. If remove succeeds, access is revoked.
        // Otherwise the player is added, unless the list already holds 32 ids, in which case null
        // makes configure report an invalid setting.
        root.then(Commands.literal("acces").then(Commands.argument("joueur", EntityArgument.player()).executes(ctx ->
                configure(ctx.getSource(), depot -> {
                    // getPlayer can throw CommandSyntaxException if the selector finds no player;
                    // Edit.apply is declared to allow that.
                    UUID id = EntityArgument.getPlayer(ctx, "joueur").getUUID();
                    if (depot.members.remove(id)) return "Accès retiré.";
                    if (depot.members.size() >= 32) return null;
                    depot.members.add(id);
                    return "Accès accordé.";
                }))));
        // The filter is checked before the role, so a bad filter raises the unknown-filter error
        // even when the targeted block is not a depot. Only a block whose role is "depot" stores
        // the intake filter.
        root.then(Commands.literal("entree").then(Commands.argument("filtre", StringArgumentType.string()).executes(ctx ->
                configure(ctx.getSource(), depot -> {
                    String filter = filter(ctx, true);
                    if (!depot.role().equals("depot")) return null;
                    depot.intake = filter;
                    return "Filtre du dépôt : " + filter;
                }))));
        // Two forms: without a filter link receives null and decides from the role, and with a
        // filter the text is first checked with the wildcard allowed.
        root.then(Commands.literal("lier")
                .then(Commands.argument("destination", BlockPosArgument.blockPos()).executes(ctx -> link(ctx, null))
                        .then(Commands.argument("filtre", StringArgumentType.string()).executes(ctx -> link(ctx, filter(ctx, true))))));
        // Map.remove returns the previous filter, or null when no route existed at that position.
        // That null becomes configure's generic failure.
        root.then(Commands.literal("delier").then(Commands.argument("destination", BlockPosArgument.blockPos()).executes(ctx ->
                configure(ctx.getSource(), depot -> depot.routes.remove(BlockPosArgument.getBlockPos(ctx, "destination")) == null ? null : "Lien supprimé."))));
        root.then(Commands.literal("liens").executes(ctx -> links(ctx.getSource())));
        // The winch needs the "treuil" role. The player must be in creative mode, or be a guerrier
        // at tier 3 or higher. Hoist.destination must also accept the target. On success the winch
        // keeps exactly one route, to the target, with the "*" filter.
        root.then(Commands.literal("treuil").then(Commands.argument("destination",
                BlockPosArgument.blockPos()).executes(ctx -> configure(ctx.getSource(), depot -> {
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    BlockPos target = BlockPosArgument.getBlockPos(ctx, "destination");
                    if (!depot.role().equals("treuil") || (!player.isCreative()
                            && (!"guerrier".equals(vocation(player)) || tier(player) < 3))
                            || Hoist.destination(player.level(), depot, target) == null) {
                        return null;
                    }
                    depot.routes.clear();
                    depot.routes.put(target, "*");
                    return "Treuil lié au récepteur : " + target.toShortString();
                }))));
        // The beacon needs the "borne" role and a target that RouteBeacon.destination accepts;
        // there is no tier or vocation check here. The one route replaces any earlier one.
        root.then(Commands.literal("piste").then(Commands.argument("destination",
                BlockPosArgument.blockPos()).executes(ctx -> configure(ctx.getSource(), depot -> {
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    BlockPos target = BlockPosArgument.getBlockPos(ctx, "destination");
                    if (!depot.role().equals("borne")
                            || RouteBeacon.destination(player.level(), depot, target, player) == null) {
                        return null;
                    }
                    depot.routes.clear();
                    depot.routes.put(target, "*");
                    return "Prochaine borne : " + target.toShortString();
                }))));
        // Checks short-circuit in order: the "pacte" role, the player's vocation not suppressed by
        // a curse, creative mode or demoniste at tier 3 or higher, the target within range, and a
        // usable destination. closerThan compares squared distance strictly, so the 16.01 radius
        // still admits a target exactly 16 blocks away (256 < 256.32).
        root.then(Commands.literal("pacte").then(Commands.argument("destination",
                BlockPosArgument.blockPos()).executes(ctx -> configure(ctx.getSource(), depot -> {
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    BlockPos target = BlockPosArgument.getBlockPos(ctx, "destination");
                    if (!depot.role().equals("pacte") || CurseRites.suppressed(player)
                            || (!player.isCreative()
                            && (!"demoniste".equals(vocation(player)) || tier(player) < 3))
                            || !depot.getBlockPos().closerThan(target, 16.01D)
                            || depot.destination(target) == null) {
                        return null;
                    }
                    depot.routes.clear();
                    depot.routes.put(target, "*");
                    return "Le messager livrera les objets au coffre en " + target.toShortString();
                }))));
        // The alarm needs the "alarme" role and a target that HideoutAlarm.canWatch accepts.
        root.then(Commands.literal("alarme").then(Commands.argument("cible", BlockPosArgument.blockPos())
                .executes(ctx -> configure(ctx.getSource(), depot -> {
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    BlockPos target = BlockPosArgument.getBlockPos(ctx, "cible");
                    if (!depot.role().equals("alarme")
                            || !HideoutAlarm.canWatch(player.level(), depot, target, player)) {
                        return null;
                    }
                    depot.routes.clear();
                    depot.routes.put(target, "*");
                    // Clearing watchedOpen makes sure an open state recorded for the old target
                    // does not carry over to the new one.
                    depot.watchedOpen = false;
                    return "Ouverture surveillée en " + target.toShortString();
                }))));
        // The item filter is required and the wildcard is refused. The reply always returns 1,
        // even when the stock count is zero.
        root.then(Commands.literal("stock").then(Commands.argument("filtre", StringArgumentType.string())
                .executes(ctx -> terminal(ctx, (depot, filter, player) -> reply(ctx.getSource(),
                        "En stock : " + depot.stock(filter, player))))));
        // Without an argument the first page is shown. The argument range stops at 22, and
        // inventory rejects pages beyond the real page count.
        root.then(Commands.literal("inventaire").executes(ctx -> inventory(ctx.getSource(), 1))
                .then(Commands.argument("page", IntegerArgumentType.integer(1, 22)).executes(ctx ->
                        inventory(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "page")))));
        // Quantity is 1 to 64 per request. The command result is the number of items delivered,
        // and a delivery of 0 goes through fail so the result is 0.
        root.then(Commands.literal("demander").then(Commands.argument("filtre", StringArgumentType.string()).then(
                Commands.argument("quantite", IntegerArgumentType.integer(1, 64)).executes(ctx -> terminal(ctx,
                        (depot, filter, player) -> {
                            int quantity = IntegerArgumentType.getInteger(ctx, "quantite");
                            int delivered = depot.request(filter, quantity, player);
                            if (delivered == 0) return fail(ctx.getSource(), "Aucun objet livré. Vérifie le stock accessible, la réserve et la place dans le terminal.");
                            reply(ctx.getSource(), "Livré au terminal : " + delivered + " sur " + quantity + ".");
                            return delivered;
                        })))));
        // Bare "seuil" reads the reserve of the targeted terminal. "desactiver" clears it. A
        // filter plus a quantity sets it.
        root.then(Commands.literal("seuil")
                .executes(ctx -> inspectReserve(ctx.getSource()))
                .then(Commands.literal("desactiver").executes(ctx -> configure(ctx.getSource(), depot -> {
                    // Only terminals hold a reserve. Setting threshold 0 and monitor "" is the
                    // state that inspectReserve reports as "no reserve".
                    if (!depot.role().equals("terminal")) return null;
                    depot.threshold = 0;
                    depot.monitor = "";
                    return "Réserve désactivée.";
                }))).then(Commands.argument("filtre", StringArgumentType.string()).then(
                Commands.argument("quantite", IntegerArgumentType.integer(0, 13824)).executes(ctx ->
                        configure(ctx.getSource(), depot -> {
                            // The wildcard is refused for reserves, so a reserve always names one
                            // item or one tag.
                            String filter = filter(ctx, false);
                            if (!depot.role().equals("terminal")) return null;
                            depot.monitor = filter;
                            depot.threshold = IntegerArgumentType.getInteger(ctx, "quantite");
                            return "Seuil configuré.";
                        })))));
        // Brigadier merges the finished tree under "zenribex" into the dispatcher.
        event.getDispatcher().register(root);
    }

    /**
     * Each role needs a minimum tier: a depot needs 2, a terminal needs 3. Any other role gets
     * Integer.MAX_VALUE, which no tier reaches, so it always ends in the generic failure.
     */
    private static int link(CommandContext<CommandSourceStack> ctx, String filter) throws CommandSyntaxException {
        return configure(ctx.getSource(), depot -> {
            int requiredTier = switch (depot.role()) {
                case "depot" -> 2;
                case "terminal" -> 3;
                default -> Integer.MAX_VALUE;
            };
            if (tier(ctx.getSource().getPlayerOrException()) < requiredTier) return null;
            // Only depots must name a filter. A terminal linked without one stores "*". An
            // explicit "*" on a depot creates an overflow route.
            if (filter == null && requiredTier == 2) {
                throw new SimpleCommandExceptionType(Component.literal("Indique un filtre pour ce dépôt. Utilise \"*\" pour un coffre de débordement.")).create();
            }
            BlockPos destination = BlockPosArgument.getBlockPos(ctx, "destination");
            // Range, availability and the route limit are checked in this order, and each one
            // throws its own message instead of returning null.
            if (!depot.withinRange(destination)) throw ROUTE_TOO_FAR.create();
            if (depot.destination(destination) == null) throw ROUTE_UNAVAILABLE.create();
            // The limit of 8 counts distinct positions, so relinking a position that is already in
            // the map only replaces its filter. For example, a depot with 8 routes can still
            // change the filter of one of them.
            if (!depot.routes.containsKey(destination) && depot.routes.size() >= Depot.MAX_DESTINATIONS) throw ROUTE_LIMIT.create();
            depot.routes.put(destination, filter == null ? "*" : filter);
            return "Destination liée : " + destination.toShortString();
        });
    }

    /**
     * These exception types are created once during class initialisation, before any command can
     * run, even though link above refers to them.
     */
    private static final DynamicCommandExceptionType UNKNOWN_FILTER =
            new DynamicCommandExceptionType(filter -> Component.literal("Filtre inconnu ou non autorisé : " + filter));
    private static final SimpleCommandExceptionType ROUTE_LIMIT =
            new SimpleCommandExceptionType(Component.literal("Ce réseau a déjà 8 destinations. Retire un lien avec /zenribex delier."));
    private static final SimpleCommandExceptionType ROUTE_UNAVAILABLE =
            new SimpleCommandExceptionType(Component.literal("Coffre indisponible. Vérifie les coordonnées, le chargement du chunk et les droits d’accès du propriétaire du réseau."));
    private static final SimpleCommandExceptionType ROUTE_TOO_FAR =
            new SimpleCommandExceptionType(Component.literal("Le coffre est à plus de 32 blocs du réseau."));

    /**
     * Accepts an item id or a "#"-prefixed item tag, checked against the server's item registry.
     * For example, "cobblestone" parses to minecraft:cobblestone and comes back as
     * "minecraft:cobblestone". "#minecraft:planks" is accepted only if that tag exists and comes
     * back with its "#". The bare "*" passes only when allowWildcard is true.
     */
    private static String filter(CommandContext<CommandSourceStack> ctx, boolean allowWildcard) throws CommandSyntaxException {
        String raw = StringArgumentType.getString(ctx, "filtre");
        if (allowWildcard && raw.equals("*")) return raw;
        boolean tag = raw.startsWith("#");
        // For a tag, the "#" is removed before parsing. An unparsable id gives null and is
        // rejected the same way as an unknown item.
        Identifier id = Identifier.tryParse(tag ? raw.substring(1) : raw);
        if (id == null) throw UNKNOWN_FILTER.create(raw);
        Registry<Item> items = ctx.getSource().registryAccess().lookupOrThrow(Registries.ITEM);
        if (!(tag ? items.get(TagKey.create(Registries.ITEM, id)).isPresent() : items.containsKey(id))) {
            throw UNKNOWN_FILTER.create(raw);
        }
        // The id is rebuilt from the parsed Identifier, so the stored filter always has its
        // namespace written out.
        return tag ? "#" + id : id.toString();
    }

    /**
     * The vocation is checked again, separately from the list command, because each vocation
     * literal runs this directly. Tier starts at 1, so the coffre and depot recipes are awarded
     * before the book is handed out. The book's result becomes the command result.
     */
    private static int choose(CommandSourceStack source, String vocation) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        if (!vocation(player).isEmpty()) return fail(source, "Tu as déjà choisi ta vocation.");
        player.getPersistentData().putString("ZenribexVocation", vocation);
        player.getPersistentData().putInt("ZenribexTier", 1);
        awardStorageRecipes(player);
        return book(source);
    }

    /**
     * Can be run again at any time through /zenribex livre; every call creates and gives a new copy.
     */
    private static int book(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        String vocation = vocation(player);
        if (vocation.isEmpty()) return fail(source, "Choisis d’abord une vocation avec /zenribex vocation.");
        // The mage receives Zenribex.SPELLBOOK and the others a vanilla written book. Both get the
        // same written-book content component below.
        ItemStack book = new ItemStack(vocation.equals("mage") ? Zenribex.SPELLBOOK.get() : Items.WRITTEN_BOOK);
        // The first thirteen pages are shared by all vocations. The first embeds this vocation's
        // PATTERNS grid, and two others insert the tier 1 and tier 2 trial descriptions from
        // Progression.
        ArrayList<String> pages = new ArrayList<>(List.of("Patron de vocation\n" + PATTERNS.get(Zenribex.VOCATIONS.indexOf(vocation)) +
                "\n\nCoffre et dépôt : P = planche de chêne. C = coffre pour le coffre, entonnoir pour le dépôt." +
                "\n\nTerminal : P = quartz, C = comparateur.",
                "Progression\nConsulte /zenribex epreuve. Réussis l’épreuve et l’exploration, puis tiens le matériau demandé et utilise /zenribex palier.",
                "Acheminement\nPour un dépôt, fais /zenribex lier X Y Z \"minecraft:cobblestone\". Utilise \"*\" pour le débordement. Pour un terminal, vise le bloc et fais /zenribex lier X Y Z.",
                "Filtrer le dépôt\nDès l’initiation, vise le dépôt et fais /zenribex entree \"#minecraft:planks\" pour accepter les planches. Remplace le filtre par \"*\" pour tout accepter.",
                "Relire le réseau\nVise un dépôt ou un terminal et fais /zenribex liens. Pour retirer une destination de la liste, fais /zenribex delier X Y Z.",
                "Consulter le stock\nVise le terminal et fais /zenribex inventaire. Ajoute un numéro de page au besoin. /zenribex stock \"minecraft:cobblestone\" compte les blocs de pierres.",
                "Réserver du stock\n/zenribex seuil \"minecraft:cobblestone\" 16 réserve 16 blocs. Un comparateur lit ce seuil. Fais /zenribex seuil pour relire la réserve et /zenribex seuil desactiver pour la retirer.",
                "Demander une livraison\n/zenribex demander \"minecraft:cobblestone\" 8 livre jusqu’à huit blocs dans le terminal en gardant la réserve. Utilise \"#minecraft:planks\" pour une catégorie.",
                "Partage\n/zenribex acces Joueur accorde ou retire l’accès. /zenribex partage permet l’accès public. /zenribex entonnoirs active les entrées et la sortie du terminal.",
                "Vers la maîtrise\n" + Progression.trial(vocation, 1).description + "\nVisite le Nether, puis présente un quartz.",
                "Vers l’expertise\n" + Progression.trial(vocation, 2).description + "\nVisite l’End, puis présente un fruit de chorus éclaté.",
                "Se purifier seul\nCalcite + poudre d’os donnent huit marques. Dispose-les autour de toi en carré 3 × 3. Tiens un éclat d’améthyste et un seau de lait en seconde main. Fais /zenribex rituel purification.",
                "Les chemins de Zenribex\nSuis les côtes pour trouver le Sanctuaire des Marées. Cherche la Serre des Brumes au cœur des forêts et la Tour de la Veille dans les plaines ou les hauteurs. L’onglet Zenribex garde la trace de tes découvertes."));
        // Vocation-specific pages are appended after the shared ones. The switch has no default,
        // so a name without a case simply adds none.
        switch (vocation) {
            case "mage" -> pages.addAll(List.of("Livre des arcanes\nAccroupis-toi et utilise le livre pour lancer le sort inscrit. L’égide personnelle coûte 25 mana. Ta réserve de 100 se recharge avec le temps.",
                    "Scriptorium\nFabrique-le avec un pupitre et un éclat d’améthyste. Pose-le à côté d’un autre pupitre et d’une bibliothèque. Clique avec le livre et une page en seconde main pour l’inscrire.",
                    "Effet et portée\nUne page sélectionne l’effet, l’autre décide de sa portée. Les pages sont réutilisables. Le scriptorium affiche le coût de la combinaison.",
                    "Maîtrise\nÉgide et Rayon protègent un allié. Lumière et Rayon posent un sceau éclairant. Impulsion et Rayon touchent une créature hostile à douze blocs au plus.",
                    "Expertise\nAjoute une lentille au scriptorium. Inscris Passage et Rappel. Lie le livre en cliquant sur une balise arcanique, puis lance le sort à seize blocs au plus.",
                    "Plan du scriptorium\nVue de dessus, au même niveau :\n. P .\nB S .\n. L .\n\nS : scriptorium. P : pupitre. B : bibliothèque. L : lentille, à l’expertise.",
                    "Lentille et balise\nLentille : verre, éclat d’améthyste et lingot de cuivre.\n\nBalise : barre de l’End, bloc d’améthyste et perle de l’Ender. Les deux recettes sont sans patron.",
                    "Pages\nBase commune : papier et poche d’encre. Ajoute fer (Égide), quartz (Rayon), poudre lumineuse (Lumière), améthyste (Impulsion), obsidienne (Ancrage), fruit de chorus éclaté (Passage) ou perle de l’Ender (Rappel)."));
            case "sorcier" -> pages.addAll(List.of("Bâton rituel\nPlace une poudre lumineuse au-dessus de deux bâtons. Utilise le bâton pour voir dans le noir un court instant.",
                    "Cour de rites\nFabrique la craie avec calcite et poudre d’os. Pose huit marques en carré 3×3. Tiens ton bâton au centre et indique le joueur avec /zenribex rituel.",
                    "Plan du cercle\nAu sol, pose une surface pleine de 3 × 3 blocs. À l’étage des marques :\nC C C\nC . C\nC C C\n\nC : craie. Le point central reste libre pour le sorcier.",
                    "Offrandes\nTiens en seconde main un œil d’araignée fermenté pour le vampirisme, un os pour la lycanthropie ou un seau de lait pour la purification.",
                    "Talisman de cuivre\nAssocie un lingot de cuivre, une ficelle et un éclat d’améthyste. Porte le talisman en seconde main pour absorber jusqu’à trois tentatives de malédiction avant de le recharger.",
                    "Gravure et recharge\nAu centre du cercle, tiens un talisman usé ou une arme vierge en seconde main. /zenribex rituel recharge coûte un éclat d’améthyste. /zenribex rituel affutage coûte trois lapis et grave Tranchant I.",
                    "Gravure de solidité\nÀ la maîtrise, tiens ton bâton et une pièce d’équipement vierge en seconde main. Au centre du cercle, fais /zenribex rituel solidite. Le rite coûte trois lapis et grave Solidité I.",
                    "Alambic\nUn chaudron, un lingot de cuivre et un bâton de blaze donnent un alambic. À la maîtrise, dépose trois fioles, trois verrues du Nether et trois sucres pour préparer trois potions de rapidité.",
                    "Vision nocturne\nPour explorer les grottes, remplace les trois sucres par trois carottes dorées. L’alambic prépare trois potions de vision nocturne. Si les deux lots sont prêts, la rapidité passe en premier.",
                    "Borne rituelle\nFabrique-la avec un bloc de cuivre, de l’améthyste et une torche de redstone. À l’expertise, un comparateur détecte les visiteurs non autorisés à quatre blocs."));
            case "fee" -> pages.addAll(List.of("Baguette florale\nPlace un pissenlit et un éclat d’améthyste au-dessus d’un bâton. Utilise la baguette pour lancer un soin progressif.",
                    "Jardinière\nMets un seau d’eau et un rayon de miel au-dessus d’un bac formé de cinq planches de chêne en U. Pose le bloc à hauteur des plants. Il irrigue jusqu’à 2 blocs.",
                    "Serre\nAu palier 2, le bac récolte et replante les cultures mûres. Au palier 3, place quatre blocs de verre aux coins, à 3 blocs du bac et 3 blocs plus haut, pour étendre la portée.",
                    "Plan de la serre\nNiveau 0 : bac au centre, cultures à la même hauteur sur la terre labourée en dessous.\n\nNiveaux +1 et +2 : laisse de la place aux cultures.\n\nNiveau +3 : dans un carré de 7 × 7 centré sur le bac, pose un bloc de verre à chaque coin.",
                    "Entretien de la serre\nReste à 64 blocs au plus. Un signal redstone arrête le bac. Active les entonnoirs au besoin. Le bac met de côté une graine et attend si le reste de la récolte ne tient pas.",
                    "Fleur de rosée\nAu palier 2, plante un coquelicot à côté d’un pissenlit et laisse une case de terre libre de l’autre côté. Accroupie, utilise ta baguette sur le pissenlit, poudre d’os en seconde main.",
                    "Magie des fleurs\nPalier 2 : utilise la baguette sur une créature avec une liane en seconde main pour la ralentir. Palier 3 : utilise une fleur de rosée en seconde main pour soigner les joueurs proches.",
                    "Lianes grimpantes\nÀ la maîtrise, tiens une liane en seconde main. Accroupie, utilise ta baguette sur le côté d’une paroi. La liane pousse vers le bas sur quatre blocs au plus et peut servir à grimper.",
                    "Refuge végétal\nÀ l’expertise, tiens une fleur de rosée en seconde main. Accroupie, utilise la baguette sur un sol dégagé. Pendant dix secondes, le cercle de pollen protège les joueurs à trois blocs du centre."));
            case "demoniste" -> pages.addAll(List.of("Dague de pacte\nPlace un éclat d’améthyste au-dessus d’un silex et d’un bâton.\n\nAutel : un bloc d’améthyste au-dessus d’une rangée de trois briques de pierre.",
                    "Charge et garde\nUtilise la dague sur l’autel pour la lier et l’alimenter. Une charge coûte un cœur. Hors de l’autel, trois charges donnent six secondes de résistance.",
                    "Banc de gravure\nAssemble un établi, de la pierre noire et du quartz. À la maîtrise, il transforme deux papiers, deux poudres de redstone et deux quartz en deux sigils.",
                    "Invocation\nÀ la maîtrise, utilise la dague accroupi avec un sigil en seconde main et quatre charges. Le serviteur suit son maître et affaiblit les créatures hostiles proches pendant dix secondes.",
                    "Autel agrandi\nÀ l’expertise, place deux stèles autour de l’autel, chacune en face de l’autre. Ajoute deux feux des âmes allumés sur les côtés libres. La dague peut alors contenir dix-huit charges.",
                    "Plan de l’autel agrandi\nÀ la hauteur de l’autel :\n. F .\nS A S\n. F .\n\nA : autel. F : feu des âmes allumé. S : stèle. Une stèle se fabrique avec de la pierre noire polie et de la redstone.",
                    "Relais du pacte\nFabrique-le avec un tonneau, de la pierre noire et un sigil. Vise le relais puis /zenribex pacte X Y Z pour lier un coffre autorisé à seize blocs au plus.",
                    "Livraisons\nDépose tes objets dans le relais et tiens la dague chargée à proximité. Le messager transporte jusqu’à quatre articles par charge. Redstone suspend le travail."));
            case "guerrier" -> pages.addAll(List.of("Écusson de garde\nFabrique-le avec un lingot de fer et un morceau de cuir. À la maîtrise, bloque un coup au bouclier puis riposte contre le même ennemi. À l’expertise, l’écusson aide les alliés proches.",
                    "Forge de campagne\nPlace un lingot de fer sur un haut fourneau. Pose la forge avec une enclume et un chaudron rempli d’eau sur ses côtés.",
                    "Plan de la forge\nSur le même niveau, aligne :\nE F C\n\nE : enclume. F : forge. C : chaudron rempli d’eau. Tu peux tourner le plan dans n’importe quelle direction.",
                    "Réparation\nClique sur la forge, équipement abîmé en main et matériau adapté en seconde main. Fer et cuir au palier 1. Autres matériaux de réparation au palier 2. Meilleur rendement au palier 3.",
                    "Plaque de renfort\nAssemble un lingot de fer et une chaîne. À la maîtrise, utilise la forge, équipement en main et plaque en seconde main. Chaque pièce accepte un seul renfort, qui ajoute 20 % de durabilité.",
                    "Treuil\nPlace trois chaînes sur la rangée du haut. En dessous, mets un tonneau entre deux lingots de fer. Le treuil se pose au palier 3.",
                    "Monte-charge\nPose deux treuils alignés verticalement, à 4–32 blocs d’écart, et remplis la colonne de chaînes. Vise le treuil bas et utilise /zenribex treuil X Y Z avec les coordonnées du haut."));
            case "archer" -> pages.addAll(List.of("Carquois du rivage\nFabrique-le avec cuir, plume et ficelle. Utilise-le pour accélérer brièvement tes déplacements.",
                    "Établi d’empennage\nFabrique-le avec une table d’archerie et du cuivre. À la maîtrise, dépose quatre silex, quatre bâtons et quatre plumes pour fabriquer seize flèches. Redstone met l’établi en pause.",
                    "Flèche de marque\nCombine une flèche et de la poudre lumineuse. Tiens la flèche en seconde main et tire à l’arc. Un tir complètement chargé révèle la cible plus longtemps.",
                    "Flèche-grappin\nÀ l’expertise, combine une flèche, une ficelle et un crochet. Tire la flèche contre un bloc à portée pour être attiré vers lui.",
                    "Borne de ravitaillement\nFabrique une borne avec un tonneau, une lanterne et du cuivre. Un comparateur détecte l’arrivée d’un joueur autorisé à trois blocs.",
                    "Tracer un itinéraire\nVise une borne et utilise /zenribex piste X Y Z avec les coordonnées de la suivante. À proximité de la borne, des particules indiquent le chemin.",
                    "Plan du pas de tir\nAu sol, trace une ligne de tir et place une cible en face. Au niveau des pieds, mets l’établi et un coffre près du départ, hors de l’axe des flèches.",
                    "Plan du ravitaillement\nPose une borne au départ, puis une autre à 64 blocs au plus. Au niveau d’une borne : B C L. B : borne. C : comparateur orienté à l’opposé. L : lampe."));
            case "voleur" -> pages.addAll(List.of("Fibule de voleur\nFabrique-la avec cuivre, encre et ficelle. Utilise-la pour devenir brièvement invisible. L’équipement porté peut rester visible.",
                    "Attaque de dos\nÀ la maîtrise, frappe une cible de dos pendant la furtivité de la fibule pour infliger un bonus. L’attaque dissipe la furtivité.",
                    "Détecteur de planque\nCombine un crochet, une poudre de redstone et un lingot de cuivre. Vise le détecteur puis utilise /zenribex alarme X Y Z pour lier une ouverture à huit blocs au plus.",
                    "Surveillance\nUn comparateur lit l’alarme pendant un court instant. Clique sur le détecteur avec une boussole pour retrouver sa cible. La planque se compose de tes caches, de ses dépôts et de ses ouvertures surveillées.",
                    "Boussole de guet\nCombine une boussole, un éclat d’améthyste et une poudre de redstone. Utilise-la pour repérer la menace la plus proche, même derrière une paroi. Portée : 12, 18 puis 24 blocs.",
                    "Plan de la planque\nSous les appareils, pose un sol plein. Au même niveau, aligne D C L près de l’entrée. D : détecteur. C : comparateur tourné vers la lampe. L : lampe.",
                    "Relier l’entrée\nPlace une trappe, une porte, un coffre vanilla ou un tonneau à huit blocs au plus du détecteur. Relie-le, ouvre l’accès surveillé et vérifie que la lampe s’allume brièvement.",
                    "Pas de l’ombre\nÀ l’expertise, accroupis-toi et utilise la fibule au sol. Le pas traverse jusqu’à sept blocs libres dans la direction regardée et s’arrête avant un obstacle."));
        }
        // Generation 0 with resolved set to true. Filterable.passThrough uses the same text for
        // the filtered and unfiltered versions of the title and of every page.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(Filterable.passThrough("Guide " + vocation), "Shores of Zenribex", 0,
                pages.stream().map(page -> Filterable.passThrough(Component.literal(page))).toList(), true));
        // A full inventory does not lose the book: it is dropped at the player's feet instead.
        if (!player.addItem(book)) player.drop(book, false, Prediction.SERVER_ONLY);
        return reply(source, "Guide de vocation remis.");
    }

    /**
     * Moves a player from tier 1 to 2, or from 2 to 3. A player suppressed by a curse fails before
     * the tier is even read for the range check.
     */
    private static int advance(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        int tier = tier(player);
        if (CurseRites.suppressed(player)) return fail(source, "Ta vocation est suspendue jusqu’à purification.");
        // Tier 0 means no vocation; tier 3 is the maximum. Both leave nothing to advance.
        if (tier < 1 || tier >= 3) return fail(source, "Aucun palier disponible.");
        // Recording the current dimension first lets a player who is standing in the Nether or the
        // End right now meet the exploration condition with this same command.
        Progression.visit(player, player.level().dimension());
        Progression.Trial trial = Progression.current(player);
        if (trial == null || !Progression.completed(player, trial)
                || !Progression.explored(player, tier)) {
            return fail(source, "Il reste une condition à remplir. Consulte /zenribex epreuve.");
        }
        // The tribute depends on the tier: tier 1 needs quartz, tier 2 needs popped chorus fruit.
        // It must be in the main hand; the off hand is not checked.
        Item item = tier == 1 ? Items.QUARTZ : Items.POPPED_CHORUS_FRUIT;
        if (!player.getMainHandItem().is(item)) {
            source.sendFailure(Component.literal("Tiens en main principale : ").append(item.getName(new ItemStack(item))));
            return 0;
        }
        // Creative players keep the item; everyone else loses one per successful advance.
        if (!player.isCreative()) player.getMainHandItem().shrink(1);
        player.getPersistentData().putInt("ZenribexTier", tier + 1);
        // The new tier is already saved, so going from 2 to 3 adds the terminal recipe to the ones
        // awarded before.
        if (tier == 2) awardStorageRecipes(player);
        return reply(source, tier == 1 ? "Maîtrise débloquée. Tu peux relier tes dépôts à des coffres. Consulte ton guide pour les nouveaux pouvoirs."
                : "Expertise débloquée. Tu peux fabriquer un terminal de réseau. Consulte ton guide pour les nouveaux pouvoirs.");
    }

    /**
     * Reports the next step without changing the tier. Visiting the current dimension is recorded
     * first, so the exploration status shown is up to date.
     */
    private static int currentTrial(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        if (CurseRites.suppressed(player)) return fail(source, "Ta vocation est suspendue jusqu’à purification.");
        Progression.visit(player, player.level().dimension());
        Progression.Trial trial = Progression.current(player);
        // A null trial at tier 3 means expertise is reached. Any other null case is answered with
        // the prompt to choose a vocation.
        if (trial == null) return reply(source, tier(player) == 3
                ? "Tu as atteint l’expertise." : "Choisis d’abord une vocation.");
        // Dimension and tribute follow the trial's tier and match what advance checks: Nether and
        // quartz for tier 1, End and popped chorus fruit for tier 2.
        String dimension = trial.tier == 1 ? "le Nether" : "l’End";
        String tribute = trial.tier == 1 ? "un quartz du Nether" : "un fruit de chorus éclaté";
        String progress = Progression.completed(player, trial) ? "Épreuve validée. " : trial.description + " ";
        String visit = Progression.explored(player, trial.tier) ? "Exploration validée. " : "Visite " + dimension + ". ";
        return reply(source, progress + visit + "Tiens ensuite " + tribute + " et utilise /zenribex palier.");
    }

    /**
     * Picks within 6 blocks with partial tick 1.0, ignoring fluids. Returns null unless the hit is
     * a block whose block entity is a Depot. Every targeted command depends on this.
     */
    private static Depot lookedAt(ServerPlayer player) {
        return player.pick(6.0D, 1.0F, false) instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK
                && player.level().getBlockEntity(hit.getBlockPos()) instanceof Depot depot ? depot : null;
    }

    private static int links(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Depot depot = lookedAt(player);
        // Anyone with use access can list a depot or a terminal. Other roles are refused here,
        // even though configure works on them.
        if (depot == null || !depot.canUse(player)
                || (!depot.role().equals("depot") && !depot.role().equals("terminal"))) {
            return fail(source, "Vise un dépôt ou un terminal accessible.");
        }
        boolean dropoff = depot.role().equals("depot");
        // Players who can configure see every route, including unavailable ones. Other players see
        // only destinations that resolve and that they may use, and visible counts only what is
        // shown.
        boolean configure = depot.canConfigure(player);
        MutableComponent message = Component.empty();
        int visible = 0;
        for (Map.Entry<BlockPos, String> route : depot.routes.entrySet()) {
            BlockPos position = route.getKey();
            Depot destination = depot.destination(position);
            if (!configure && (destination == null || !destination.canUse(player))) continue;
            visible++;
            message.append("\n" + position.toShortString());
            // Only depots show each route's filter, with "*" displayed as overflow; terminal
            // routes list just the position.
            if (dropoff) message.append(" · " + (route.getValue().equals("*")
                    ? "Débordement" : route.getValue()));
            if (destination == null) {
                message.append(" · Indisponible");
            } else {
                int emptySlots = 0;
                // Free space is counted one slot at a time, over the whole container size of the
                // destination.
                for (int slot = 0; slot < destination.getContainerSize(); slot++) {
                    if (destination.getItem(slot).isEmpty()) emptySlots++;
                }
                message.append(" · " + emptySlots + " emplacement(s) vide(s)");
            }
        }
        // Configurers see the count against the limit of 8 checked in link. The intake line is
        // added only for depots, before the route lines.
        MutableComponent result = Component.literal(configure ? "Destinations " + visible + "/8"
                : "Destinations accessibles : " + visible);
        if (dropoff) result.append("\nEntrée · " + (depot.intake.equals("*")
                ? "Tous les objets" : depot.intake));
        result.append(message);
        source.sendSuccess(() -> result, false);
        return 1;
    }

    private static int inspectReserve(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Depot terminal = lookedAt(player);
        // Reading the reserve needs only use access, not configure access.
        if (terminal == null || !terminal.role().equals("terminal") || !terminal.canUse(player)) {
            return fail(source, "Vise un terminal accessible.");
        }
        if (terminal.threshold == 0) {
            return reply(source, "Aucune réserve configurée sur ce terminal.");
        }
        return reply(source, "Réserve de ce terminal : " + terminal.threshold
                + " pour " + terminal.monitor + ".");
    }

    /**
     * Shows ten entries per page. Pages come from Math.ceilDiv: for example, 23 entries make 3
     * pages, and page 3 skips 20 and shows the last 3. The order follows iteration over the map
     * returned by inventorySummary.
     */
    private static int inventory(CommandSourceStack source, int page) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Depot terminal = lookedAt(player);
        if (terminal == null || !terminal.role().equals("terminal") || !terminal.canUse(player)) {
            return fail(source, "Vise un terminal accessible.");
        }
        Map<Identifier, Integer> stock = terminal.inventorySummary(player);
        // An empty summary is answered with success before paging, so every page number is valid
        // for an empty stock.
        if (stock.isEmpty()) return reply(source, "Les coffres accessibles sont vides ou hors portée.");
        int pages = Math.ceilDiv(stock.size(), 10);
        if (page > pages) return fail(source, "Cette page dépasse les " + pages + " pages du stock.");
        MutableComponent message = Component.literal("Stock " + page + "/" + pages);
        stock.entrySet().stream().skip((page - 1) * 10L).limit(10).forEach(entry -> {
            // Each key is looked up in the built-in item registry to get its display name.
            Item item = BuiltInRegistries.ITEM.getValue(entry.getKey());
            message.append("\n").append(item.getName(new ItemStack(item)))
                    .append(" × " + entry.getValue());
        });
        source.sendSuccess(() -> message, false);
        return 1;
    }

    /**
     * A configuration step: it returns the message to show, returns null to reject the setting, or
     * throws a command exception with its own text.
     */
    private interface Edit {
        String apply(Depot depot) throws CommandSyntaxException;
    }

    /**
     * Requires configure rights on the targeted block before running the edit. setChanged runs
     * only after a non-null result, so a rejected or throwing edit does not mark the depot for
     * saving.
     */
    private static int configure(CommandSourceStack source, Edit edit) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Depot depot = lookedAt(player);
        if (depot == null || !depot.canConfigure(player)) return fail(source, "Vise un bloc de stockage que tu peux configurer.");
        String result = edit.apply(depot);
        if (result == null) return fail(source, "Réglage invalide pour ce bloc, ce palier ou cette destination.");
        depot.setChanged();
        return reply(source, result);
    }

    /**
     * A read or request against a terminal. It receives the already validated filter and returns
     * the command result.
     */
    private interface Query {
        int apply(Depot depot, String filter, ServerPlayer player);
    }

    private static int terminal(CommandContext<CommandSourceStack> ctx, Query query) throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        ServerPlayer player = source.getPlayerOrException();
        Depot depot = lookedAt(player);
        // The filter is parsed before the target is checked, so an invalid filter reports the
        // unknown-filter error even when the player is not looking at a terminal.
        String filter = filter(ctx, false);
        if (depot == null || !depot.role().equals("terminal") || !depot.canUse(player)) {
            return fail(source, "Vise un terminal accessible et indique un article valide.");
        }
        return query.apply(depot, filter, player);
    }

    /**
     * Result 1 marks success for Brigadier. The message goes only to the source and is not
     * broadcast to operators.
     */
    private static int reply(CommandSourceStack source, String message) {
        source.sendSuccess(() -> Component.literal(message), false);
        return 1;
    }

    /**
     * Result 0 marks failure for Brigadier. The red failure text is sent to the source.
     */
    private static int fail(CommandSourceStack source, String message) {
        source.sendFailure(Component.literal(message));
        return 0;
    }
}
