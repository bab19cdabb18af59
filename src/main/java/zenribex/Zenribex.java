/*
 * Registers every block, item, block entity type, mob effect, creative tab and game test of the
 * mod, and subscribes the gameplay event handlers. Each kind of entry goes through its own
 * DeferredRegister. These registers are filled while the class initializes and are attached to the
 * mod bus in the constructor, so the suppliers kept in the static fields resolve only after
 * registration. Every DepotBlock is also collected into STORAGE, which the shared block entity
 * type reads to learn which blocks may hold a Depot. storage() finds those blocks again later from
 * their vocation and role.
 */
package zenribex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(Zenribex.ID)
public final class Zenribex {
    public static final String ID = "zenribex";
    /**
     * These are the seven vocation prefixes. The static block makes one coffre, one depot and one
     * terminal block for each entry, and storage() and the game tests build ids from the same
     * strings, so one new entry here yields three new block ids.
     */
    static final List<String> VOCATIONS =
            List.of("mage", "sorcier", "fee", "demoniste", "guerrier", "archer", "voleur");
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, ID);
    /**
     * Holds every DepotBlock supplier, added in the static block. DEPOT turns them into the valid
     * block set of its block entity type, so a DepotBlock that is registered but never added here
     * is left out of that set.
     */
    private static final List<Supplier<DepotBlock>> STORAGE = new ArrayList<>();
    static final Supplier<Block> PACT_ALTAR = BLOCKS.registerBlock(
            "autel_de_pacte", properties -> new Block(properties.strength(3.0F)));
    static final Supplier<Block> PACT_STELE = BLOCKS.registerBlock(
            "demoniste_stele", properties -> new Block(properties.strength(3.0F)));
    static final Supplier<Item> PACT_SIGIL = ITEMS.registerSimpleItem("demoniste_sigil");
    static final Supplier<Block> FIELD_FORGE = BLOCKS.registerBlock(
            "guerrier_forge", properties -> new FieldForge(properties.strength(4.0F)));
    static final Supplier<Item> REINFORCEMENT =
            ITEMS.registerSimpleItem("plaque_de_renfort");
    static final Supplier<Item> BLOOD_DAGGER = ITEMS.registerItem(
            "dague_de_pacte", properties -> new PactDagger(properties.stacksTo(1).fireResistant()));
    static final Supplier<Item> SPELLBOOK = ITEMS.registerItem(
            "livre_arcane", properties -> new ArcaneBook(properties.stacksTo(1)));
    static final Supplier<Block> SCRIPTORIUM = BLOCKS.registerBlock(
            "mage_scriptorium", properties -> new Scriptorium(properties.strength(2.0F)));
    static final Supplier<Block> ARCANE_LENS = BLOCKS.registerBlock(
            "mage_lentille", properties -> new Block(properties.strength(2.0F).noOcclusion()));
    static final Supplier<Block> ARCANE_BEACON = BLOCKS.registerBlock(
            "mage_balise", properties -> new Block(properties.strength(2.0F)
                    .lightLevel(state -> 9)));
    /**
     * This block has the carpet shape, no collision, breaks instantly and gives light level 14 in
     * every state.
     */
    static final Supplier<Block> ARCANE_LIGHT = BLOCKS.registerBlock(
            "mage_sceau", properties -> new CarpetBlock(properties
                    .noCollision()
                    .instabreak()
                    .lightLevel(state -> 14)));
    static final Supplier<Block> CHALK = BLOCKS.registerBlock(
            "marque_de_craie", properties -> new CarpetBlock(
                    properties.noCollision().instabreak()));
    /**
     * A plain item whose properties are given 4 points of durability.
     */
    static final Supplier<Item> TALISMAN = ITEMS.registerSimpleItem(
            "talisman_de_cuivre", properties -> properties.durability(4));
    /**
     * A flower block carrying regeneration with a duration value of 3.0. The item below reuses the
     * id, which is allowed because it goes into the item registry, not the block registry.
     */
    static final Supplier<Block> DEW_BLOOM = BLOCKS.registerBlock(
            "fleur_de_rosee", properties -> new FlowerBlock(MobEffects.REGENERATION, 3.0F,
                    properties.noCollision().instabreak().noOcclusion()));
    static final Supplier<? extends Item> DEW_FLOWER =
            ITEMS.registerSimpleBlockItem("fleur_de_rosee", DEW_BLOOM);
    /**
     * Both forms use the same effect class, so only their registry ids tell them apart.
     */
    static final DeferredHolder<MobEffect, CurseFormEffect> BAT_FORM =
            EFFECTS.register("forme_chauve_souris", CurseFormEffect::new);
    static final DeferredHolder<MobEffect, CurseFormEffect> WOLF_FORM =
            EFFECTS.register("forme_loup", CurseFormEffect::new);

    static {
        // The static block runs after the fields declared above it, so PACT_STELE, SCRIPTORIUM and
        // the other suppliers already exist when their block items are registered here.
        ITEMS.registerSimpleBlockItem("demoniste_stele", PACT_STELE);
        // Each special depot follows the same three steps: register the block with its vocation
        // and role, add it to STORAGE, then give it a block item under the same id.
        var engraving = BLOCKS.registerBlock("demoniste_gravure",
                properties -> new DepotBlock(properties.strength(3.0F), "demoniste", "gravure"));
        STORAGE.add(engraving);
        ITEMS.registerSimpleBlockItem("demoniste_gravure", engraving);

        var relay = BLOCKS.registerBlock("demoniste_pacte",
                properties -> new DepotBlock(properties.strength(3.0F), "demoniste", "pacte"));
        STORAGE.add(relay);
        ITEMS.registerSimpleBlockItem("demoniste_pacte", relay);

        var cauldron = BLOCKS.registerBlock("sorcier_alambic",
                properties -> new DepotBlock(properties.strength(2.0F), "sorcier", "alambic"));
        STORAGE.add(cauldron);
        ITEMS.registerSimpleBlockItem("sorcier_alambic", cauldron);

        var ward = BLOCKS.registerBlock("sorcier_garde_rituelle",
                properties -> new DepotBlock(properties.strength(2.0F).lightLevel(state -> 5),
                        "sorcier", "garde_rituelle"));
        STORAGE.add(ward);
        ITEMS.registerSimpleBlockItem("sorcier_garde_rituelle", ward);

        ITEMS.registerSimpleBlockItem("mage_scriptorium", SCRIPTORIUM);
        ITEMS.registerSimpleBlockItem("mage_lentille", ARCANE_LENS);
        ITEMS.registerSimpleBlockItem("mage_balise", ARCANE_BEACON);
        // Creates one item per ArcanePage.Inscription constant, named by registryName(). Each
        // lambda captures its own constant, so every item is bound to its own page.
        for (var page : ArcanePage.Inscription.values()) {
            ITEMS.registerItem(page.registryName(),
                    properties -> new ArcanePage(properties, page));
        }

        var alarm = BLOCKS.registerBlock("voleur_alarme",
                properties -> new DepotBlock(properties.strength(2.0F), "voleur", "alarme"));
        STORAGE.add(alarm);
        ITEMS.registerSimpleBlockItem("voleur_alarme", alarm);

        var fletching = BLOCKS.registerBlock("archer_empennage",
                properties -> new DepotBlock(properties.strength(2.0F), "archer", "empennage"));
        STORAGE.add(fletching);
        ITEMS.registerSimpleBlockItem("archer_empennage", fletching);

        var beacon = BLOCKS.registerBlock("archer_borne",
                properties -> new DepotBlock(properties.strength(2.0F).lightLevel(state -> 11),
                        "archer", "borne"));
        STORAGE.add(beacon);
        ITEMS.registerSimpleBlockItem("archer_borne", beacon);
        // The two arrow items differ only in the number and the string passed to ArcherArrow.
        ITEMS.registerItem("fleche_de_marque", properties -> new ArcherArrow(properties, 2, "marque"));
        ITEMS.registerItem("fleche_grappin", properties -> new ArcherArrow(properties, 3, "grappin"));

        var greenhouse = BLOCKS.registerBlock("fee_jardiniere",
                properties -> new DepotBlock(properties.strength(2.0F), "fee", "jardiniere"));
        STORAGE.add(greenhouse);
        ITEMS.registerSimpleBlockItem("fee_jardiniere", greenhouse);

        var hoist = BLOCKS.registerBlock("guerrier_treuil",
                properties -> new DepotBlock(properties.strength(3.0F), "guerrier", "treuil"));
        STORAGE.add(hoist);
        ITEMS.registerSimpleBlockItem("guerrier_treuil", hoist);
        ITEMS.registerSimpleBlockItem("guerrier_forge", FIELD_FORGE);

        ITEMS.registerSimpleBlockItem("autel_de_pacte", PACT_ALTAR);
        ITEMS.registerSimpleBlockItem("marque_de_craie", CHALK);
        // The two VocationTool items differ in the vocation, the two numbers and the effect they
        // pass: 600 and 300 with night vision here, and 240 and 120 with speed for the quiver
        // below.
        ITEMS.registerItem("baton_rituel", properties -> new VocationTool(
                properties, "sorcier", 600, MobEffects.NIGHT_VISION, 300));
        ITEMS.registerItem("baguette_florale", FloralWand::new);
        ITEMS.registerItem("ecusson_de_garde", WarriorGuard::new);
        ITEMS.registerItem("carquois_du_rivage", properties -> new VocationTool(
                properties, "archer", 240, MobEffects.SPEED, 120));

        ITEMS.registerItem("fibule_de_voleur", ShadowBrooch::new);
        ITEMS.registerItem("boussole_de_guet", ScoutCompass::new);

        // Seven vocations times three roles gives 21 blocks; for example, "mage" with "terminal"
        // yields the id mage_terminal. vocation and role are fresh variables on each iteration, so
        // every deferred lambda keeps its own pair.
        for (var vocation : VOCATIONS) {
            for (var role : List.of("coffre", "depot", "terminal")) {
                var id = vocation + "_" + role;
                var block = BLOCKS.registerBlock(id,
                        properties -> new DepotBlock(properties.strength(2.0F), vocation, role));
                STORAGE.add(block);
                ITEMS.registerSimpleBlockItem(id, block);
            }
        }
    }

    /**
     * Finds a depot block by rebuilding its id; for example, ("sorcier", "alambic") gives
     * zenribex:sorcier_alambic. This works only after blocks are registered. For a pair with no
     * registered block, the registry returns its default block and the cast throws
     * ClassCastException.
     */
    static DepotBlock storage(String vocation, String role) {
        var id = Identifier.fromNamespaceAndPath(ID, vocation + "_" + role);
        return (DepotBlock) BuiltInRegistries.BLOCK.getValue(id);
    }

    /**
     * The valid block set is built inside the supplier, so it is read only when the registry fills
     * this type. By then the static block has added every depot, and the blocks are registered, so
     * Supplier::get can resolve each one.
     */
    static final Supplier<BlockEntityType<Depot>> DEPOT = BLOCK_ENTITIES.register("stockage",
            () -> new BlockEntityType<>(Depot::new,
                    STORAGE.stream().map(Supplier::get)
                            .collect(Collectors.toUnmodifiableSet())));
    /**
     * The tab lists every entry of ITEMS in registration order, including block items and page
     * items, so a new item appears without any change here. The icon is the SPELLBOOK item.
     */
    static final Supplier<CreativeModeTab> CREATIVE_TAB = TABS.register(ID,
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.zenribex"))
                    .icon(() -> new ItemStack(SPELLBOOK.get()))
                    .displayItems((parameters, output) -> ITEMS.getEntries().forEach(item -> output.accept(item.get())))
                    .build());

    /**
     * The registers are attached to the mod bus passed in here, while gameplay handlers go on the
     * global NeoForge bus. All deferred entries must exist before their register is attached, and
     * the static initializer runs before this constructor, so they do.
     */
    public Zenribex(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        TABS.register(bus);
        BLOCK_ENTITIES.register(bus);
        EFFECTS.register(bus);
        // Attaches the test function register and the listener that registers the game tests to
        // the same mod bus.
        ZenribexGameTests.register(bus);

        NeoForge.EVENT_BUS.addListener(StorageCommands::register);
        NeoForge.EVENT_BUS.addListener(StorageCommands::copyVocation);
        NeoForge.EVENT_BUS.addListener(Progression::changedDimension);
        NeoForge.EVENT_BUS.addListener(StorageCommands::welcome);
        NeoForge.EVENT_BUS.addListener(ArrivalGate::ambience);
        NeoForge.EVENT_BUS.addListener(CurseForms::tick);
        NeoForge.EVENT_BUS.addListener(CurseForms::logout);
        NeoForge.EVENT_BUS.addListener(CurseForms::attack);
        NeoForge.EVENT_BUS.addListener(CurseForms::useItem);
        NeoForge.EVENT_BUS.addListener(CurseForms::useBlock);
        NeoForge.EVENT_BUS.addListener(CurseForms::useEntity);
        NeoForge.EVENT_BUS.addListener(CurseForms::claws);
        NeoForge.EVENT_BUS.addListener(CurseForms::breakBlock);
        // LOWEST priority makes this handler, and ArcherArrow::impact below, run after listeners
        // of higher priority for the same event. The other handlers use the default priority.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, WarriorGuard::blocked);
        NeoForge.EVENT_BUS.addListener(WarriorGuard::riposte);
        NeoForge.EVENT_BUS.addListener(FieldForge::showReinforcement);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ArcherArrow::impact);
        NeoForge.EVENT_BUS.addListener(ShadowBrooch::backstab);
        NeoForge.EVENT_BUS.addListener(PactServant::tick);
        NeoForge.EVENT_BUS.addListener(FloralRefuge::tick);
        NeoForge.EVENT_BUS.addListener(PactServant::interact);
    }
}
