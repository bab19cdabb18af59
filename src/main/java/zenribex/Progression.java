/*
 * Tracks vocation trials and dimension visits as bit flags in a player's persistent data. Each
 * Trial ties a vocation name and a tier to a player-facing description. record sets a trial's bit
 * only when it matches the player's current vocation and tier, the player is not curse-suppressed
 * and the bit is still clear. Visits to the Nether and the End set separate bits, and copy carries
 * both integers over to a new player object.
 */
package zenribex;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

final class Progression {
    /**
     * Each key holds an int with one bit per tier, from bit: tier 1 is value 1 and tier 2 is value
     * 2.
     */
    private static final String TRIALS = "ZenribexTrials";
    private static final String VISITS = "ZenribexVisits";

    /**
     * Each vocation has one trial for tier 1 and one for tier 2; the descriptions are shown to
     * players as written.
     */
    enum Trial {
        FIRST_AEGIS("mage", 1, "Lance l’égide personnelle avec le livre."),
        ARCANE_RAY("mage", 2, "Lance un sort de portée Rayon. En solo, associe Lumière et Rayon et vise un sol dégagé."),
        CHALK_CIRCLE("sorcier", 1, "Trace le cercle de craie et confirme-le avec /zenribex rituel tracer."),
        RITUAL_SERVICE("sorcier", 2, "Recharge un talisman ou grave une arme dans le cercle."),
        FLORAL_HEALING("fee", 1, "Utilise la baguette florale pour lancer son soin d’initiation."),
        FLORAL_CROSS("fee", 2, "Fais naître une fleur de rosée avec la baguette."),
        PACT_CHARGE("demoniste", 1, "Lie et charge ta dague sur un autel de pacte."),
        PACT_SUMMON("demoniste", 2, "Invoque le serviteur avec la dague et un sigil."),
        FIELD_REPAIR("guerrier", 1, "Répare un équipement de fer ou de cuir à la forge."),
        SHIELD_RIPOSTE("guerrier", 2, "Bloque au bouclier puis réussis une riposte sur le même ennemi."),
        CHARGED_SHOT("archer", 1, "Touche une créature hostile avec un tir d’arc complètement chargé."),
        MARKED_SHOT("archer", 2, "Révèle une créature hostile avec une flèche de marque."),
        STEALTH("voleur", 1, "Deviens invisible avec la fibule."),
        BACKSTAB("voleur", 2, "Réussis une attaque de dos sous la furtivité de la fibule.");

        final String vocation;
        final int tier;
        final String description;

        Trial(String vocation, int tier, String description) {
            this.vocation = vocation;
            this.tier = tier;
            this.description = description;
        }
    }

    /**
     * Returns null when nothing matches, for example at tier 0 or 3 or without a vocation.
     */
    static Trial current(ServerPlayer player) {
        return trial(StorageCommands.vocation(player), StorageCommands.tier(player));
    }

    /**
     * The search is linear over all values and returns the first match. Each vocation and tier
     * pair appears once, so at most one entry matches.
     */
    static Trial trial(String vocation, int tier) {
        for (Trial trial : Trial.values()) {
            if (trial.vocation.equals(vocation) && trial.tier == tier) {
                return trial;
            }
        }
        return null;
    }

    static void record(ServerPlayer player, Trial trial) {
        // Because current acts as the gate, an action that belongs to another vocation or tier
        // records nothing.
        if (current(player) != trial || CurseRites.suppressed(player) || completed(player, trial)) {
            return;
        }
        CompoundTag tag = player.getPersistentData();
        // The bit depends on the tier alone, so completed reports any trial done once any trial of
        // the same tier has been recorded, whatever its vocation.
        tag.putInt(TRIALS, tag.getIntOr(TRIALS, 0) | bit(trial.tier));
        player.sendSystemMessage(Component.literal("Épreuve de vocation validée. Consulte /zenribex epreuve."));
    }

    static boolean completed(ServerPlayer player, Trial trial) {
        return (player.getPersistentData().getIntOr(TRIALS, 0) & bit(trial.tier)) != 0;
    }

    static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            visit(player, event.getTo());
        }
    }

    static void visit(ServerPlayer player, ResourceKey<Level> dimension) {
        // Players without a vocation, or under curse suppression, record no visits.
        if (StorageCommands.vocation(player).isEmpty() || CurseRites.suppressed(player)) {
            return;
        }
        // The Nether sets value 1 and the End value 2; explored with tier 1 or 2 reads them back.
        // Every other dimension is ignored.
        int flag = dimension.equals(Level.NETHER) ? bit(1) : dimension.equals(Level.END) ? bit(2) : 0;
        if (flag == 0) {
            return;
        }
        CompoundTag tag = player.getPersistentData();
        int visits = tag.getIntOr(VISITS, 0);
        // The message is sent only the first time each bit is set.
        if ((visits & flag) == 0) {
            tag.putInt(VISITS, visits | flag);
            player.sendSystemMessage(Component.literal("Exploration enregistrée dans ton carnet de vocation."));
        }
    }

    static boolean explored(ServerPlayer player, int tier) {
        return (player.getPersistentData().getIntOr(VISITS, 0) & bit(tier)) != 0;
    }

    /**
     * Only keys present on the previous player are copied, so an absent key leaves the new
     * player's value as it is instead of writing 0.
     */
    static void copy(ServerPlayer previous, ServerPlayer current) {
        CompoundTag old = previous.getPersistentData();
        CompoundTag tag = current.getPersistentData();
        if (old.contains(TRIALS)) {
            tag.putInt(TRIALS, old.getIntOr(TRIALS, 0));
        }
        if (old.contains(VISITS)) {
            tag.putInt(VISITS, old.getIntOr(VISITS, 0));
        }
    }

    /**
     * Maps tier 1 to 1 and tier 2 to 2.
     */
    private static int bit(int tier) {
        return 1 << (tier - 1);
    }
}
