/*
 * Runs the vampire and werewolf curses behind the /zenribex subcommands: a timed bat form with
 * temporary flight, a night-only wolf form with a leap, tracking and a claw bonus, and a vampire
 * life drain. Active forms live only in the in-memory FORMS map keyed by UUID. The bat cooldown,
 * the flag saying this code granted flight, and the drain cooldown are kept in player persistent
 * data. The tick handler ends forms whose conditions lapse and clears leftover effects and granted
 * flight, and every exit goes through end and revokeFlight. Event handlers block item use, block
 * use and breaking while transformed, and restrict attacks.
 */
package zenribex;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

final class CurseForms {
    /**
     * A bat form lasts 240 ticks; RECHARGE_TICKS is added on top of that, so the next bat form
     * becomes possible 740 ticks after the previous one started.
     */
    private static final int FLIGHT_TICKS = 240;
    private static final int RECHARGE_TICKS = 500;
    private static final String RECOVERY = "ZenribexFlightRecovery";
    private static final String FLIGHT_GRANTED = "ZenribexFlightGranted";
    private static final String LAST_DRAIN = "ZenribexLastDrain";
    /**
     * Neither map is persisted: after a restart FORMS is empty, and tick then removes whatever
     * effects and granted flight are still flagged.
     */
    private static final Map<UUID, Form> FORMS = new HashMap<>();
    private static final Map<UUID, Trail> TRAILS = new HashMap<>();

    /**
     * until is an absolute game time; wolf forms use Long.MAX_VALUE because they end with
     * daylight, not with a timer.
     */
    private record Form(boolean bat, long until) {
    }

    /**
     * Holds the last living non-player that a wolf-cursed player hit, valid until game time until.
     */
    private record Trail(UUID target, long until) {
    }

    /**
     * Adds forme, bond, pister and drain under the given root; drain returns 0 without a message
     * when the selected entity is not living.
     */
    static void register(LiteralArgumentBuilder<CommandSourceStack> root) {
        root.then(Commands.literal("forme").executes(context -> toggle(context.getSource().getPlayerOrException())));
        root.then(Commands.literal("bond").executes(context -> leap(context.getSource().getPlayerOrException())));
        root.then(Commands.literal("pister").executes(context -> track(context.getSource().getPlayerOrException())));
        root.then(Commands.literal("drain")
                .then(Commands.argument("cible", EntityArgument.entity())
                        .executes(context -> {
                            Entity entity = EntityArgument.getEntity(context, "cible");
                            return entity instanceof LivingEntity target
                                    ? drain(context.getSource().getPlayerOrException(), target) : 0;
                        })));
    }

    /**
     * An active form is always ended, whatever the curse or state. Otherwise the curse decides the
     * form: "vampire" gives a bat, and any other non-empty curse gives a wolf.
     */
    static int toggle(ServerPlayer player) {
        if (FORMS.containsKey(player.getUUID())) {
            end(player, true);
            return message(player, "Tu reprends forme humaine.", 1);
        }
        String curse = CurseRites.curse(player);
        if (curse.isEmpty() || player.isCreative() || player.isSpectator()
                || player.isPassenger() || player.isSleeping() || !player.isAlive()) {
            return 0;
        }
        boolean bat = curse.equals("vampire");
        long now = player.level().getGameTime();
        // RECOVERY holds the earliest game time for the next bat form; when it is missing it reads
        // as 0, so it never blocks a first transformation.
        if (bat && (sunlight(player) || now < player.getPersistentData().getLongOr(RECOVERY, 0L))) {
            return message(player, "Attends l’ombre et le retour de ton endurance.", 0);
        }
        if (!bat && !night(player)) {
            return message(player, "La forme de loup s’éveille la nuit.", 0);
        }

        // Remember whether flight was granted by the bat form so it is only revoked in that case.
        boolean granted = bat && !player.getAbilities().mayfly;
        // Example: starting at game time 1000 gives until = 1240, and RECOVERY is set to 1740.
        FORMS.put(player.getUUID(), new Form(bat, bat ? now + FLIGHT_TICKS : Long.MAX_VALUE));
        markForm(player, bat);
        if (bat) {
            player.getPersistentData().putLong(RECOVERY, now + FLIGHT_TICKS + RECHARGE_TICKS);
            player.getPersistentData().putBoolean(FLIGHT_GRANTED, granted);
            player.getAbilities().mayfly = true;
            player.onUpdateAbilities();
        }
        return message(player, bat
                ? "Forme de chauve-souris · double saut pour voler."
                : "Forme de loup · /zenribex bond", 1);
    }

    static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Form form = FORMS.get(player.getUUID());
        if (form == null) {
            // No active form but the flag is still set, as after a restart emptied FORMS: the
            // flight this code granted is taken back, and leftover form effects are removed for
            // the same reason.
            if (player.getPersistentData().getBooleanOr(FLIGHT_GRANTED, false)) {
                revokeFlight(player, true);
            }
            if (player.hasEffect(Zenribex.BAT_FORM)) {
                player.removeEffect(Zenribex.BAT_FORM);
            }
            if (player.hasEffect(Zenribex.WOLF_FORM)) {
                player.removeEffect(Zenribex.WOLF_FORM);
            }
            // Every 20 ticks, an untransformed vampire in direct sunlight gets 45 ticks of
            // Weakness, which outlasts the next refresh so it does not flicker off.
            if (player.tickCount % 20 == 0 && CurseRites.curse(player).equals("vampire") && sunlight(player)) {
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 45, 0, false, false, true));
            }
            return;
        }
        // Death, spectator mode or creative mode ends the form without the slow-fall landing.
        if (!player.isAlive() || player.isSpectator() || player.isCreative()) {
            end(player, false);
            return;
        }

        // Losing the curse ends either form; a bat also ends in sunlight or when its timer runs
        // out, and a wolf ends at daybreak.
        if (CurseRites.curse(player).isEmpty() || (form.bat()
                ? sunlight(player) || player.level().getGameTime() >= form.until()
                : !night(player))) {
            end(player, true);
            message(player, "La métamorphose se dissipe.", 0);
            return;
        }
        if (!form.bat() && player.tickCount % 20 == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.SPEED, 40, 0, false, false, false));
        }
        // Renews the 45-tick marker effect every 20 ticks so it never lapses while the form lasts;
        // the client renderer decides what to draw from these effects.
        if (FORMS.containsKey(player.getUUID()) && player.tickCount % 20 == 0) {
            markForm(player, form.bat());
        }
    }

    static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            end(player, true);
            TRAILS.remove(player.getUUID());
        }
    }

    /**
     * Carries the bat cooldown over to the new player object and ends any form on the old one. If
     * flight had been granted, the flag is copied over and used at once to revoke flight on the
     * new player without the landing effect; form effects are removed there as well.
     */
    static void clonePlayer(ServerPlayer previous, ServerPlayer current) {
        CompoundTag previousData = previous.getPersistentData();
        CompoundTag currentData = current.getPersistentData();
        if (previousData.contains(RECOVERY)) {
            currentData.putLong(RECOVERY, previousData.getLongOr(RECOVERY, 0L));
        }
        boolean granted = previousData.getBooleanOr(FLIGHT_GRANTED, false);
        end(previous, false);
        TRAILS.remove(previous.getUUID());
        if (granted) {
            currentData.putBoolean(FLIGHT_GRANTED, true);
            revokeFlight(current, false);
        }
        current.removeEffect(Zenribex.BAT_FORM);
        current.removeEffect(Zenribex.WOLF_FORM);
    }

    /**
     * Form effects are removed even when there is no active form, but flight is only revoked when
     * a bat form was actually removed.
     */
    static void end(ServerPlayer player, boolean land) {
        Form form = FORMS.remove(player.getUUID());
        player.removeEffect(Zenribex.BAT_FORM);
        player.removeEffect(Zenribex.WOLF_FORM);
        if (form == null || !form.bat()) {
            return;
        }
        revokeFlight(player, land);
    }

    /**
     * The flag is always cleared, but abilities are only taken away when this code granted them,
     * so flight from creative mode or other sources stays. With land set, a player in mid-air gets
     * their fall distance reset and 220 ticks of Slow Falling.
     */
    private static void revokeFlight(ServerPlayer player, boolean land) {
        boolean granted = player.getPersistentData().getBooleanOr(FLIGHT_GRANTED, false);
        player.getPersistentData().remove(FLIGHT_GRANTED);
        if (granted && !player.isCreative() && !player.isSpectator()) {
            player.getAbilities().mayfly = false;
            player.getAbilities().flying = false;
            player.onUpdateAbilities();
        }
        if (land && !player.onGround() && player.isAlive()) {
            player.fallDistance = 0.0;
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 220));
        }
    }

    private static void markForm(ServerPlayer player, boolean bat) {
        player.addEffect(new MobEffectInstance(bat ? Zenribex.BAT_FORM : Zenribex.WOLF_FORM,
                45, 0, false, false, false));
    }

    /**
     * A bat can never attack, and a wolf can only attack empty-handed. Any melee hit by a
     * wolf-cursed player on a non-player within 4 blocks (16 is 4 squared) starts a 600-tick
     * trail, whether or not the player is transformed.
     */
    static void attack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Form form = FORMS.get(player.getUUID());
        if (form != null && (form.bat() || !player.getMainHandItem().isEmpty())) {
            event.setCanceled(true);
            return;
        }
        if (CurseRites.curse(player).equals("loup") && event.getTarget() instanceof LivingEntity target
                && !(target instanceof Player) && player.distanceToSqr(target) <= 16.0) {
            TRAILS.put(player.getUUID(), new Trail(target.getUUID(), player.level().getGameTime() + 600L));
        }
    }

    static void useItem(PlayerInteractEvent.RightClickItem event) {
        if (transformed(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    static void useBlock(PlayerInteractEvent.RightClickBlock event) {
        if (transformed(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    static void useEntity(PlayerInteractEvent.EntityInteract event) {
        if (transformed(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /**
     * Adds 2 damage only to direct, empty-handed hits by a player in wolf form at night; requiring
     * the direct entity to be the player leaves projectiles out.
     */
    static void claws(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer wolf)
                || event.getSource().getDirectEntity() != wolf || !wolf.getMainHandItem().isEmpty()
                || event.getAmount() <= 0.0F) {
            return;
        }
        Form form = FORMS.get(wolf.getUUID());
        if (form != null && !form.bat() && night(wolf)) {
            event.setAmount(event.getAmount() + 2.0F);
        }
    }

    static void breakBlock(BreakBlockEvent event) {
        if (transformed(event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    /**
     * Only server players are tracked, so this is always false for client-side players.
     */
    static boolean transformed(Player player) {
        return player instanceof ServerPlayer && FORMS.containsKey(player.getUUID());
    }

    /**
     * Only a grounded wolf can leap. The current velocity is replaced by the look direction scaled
     * by 0.95 horizontally plus a fixed upward speed of 0.48, and syncVelocity flags the new
     * velocity for sending to the client.
     */
    private static int leap(ServerPlayer player) {
        Form form = FORMS.get(player.getUUID());
        if (form == null || form.bat() || !player.onGround()) {
            return 0;
        }
        Vec3 direction = player.getLookAngle();
        player.setDeltaMovement(direction.x * 0.95, 0.48, direction.z * 0.95);
        player.syncVelocity = true;
        return 1;
    }

    /**
     * The cooldown uses overworld time, so it means the same thing in every dimension. Example: a
     * successful drain at time 5000 stores 5100, which blocks further drains for 100 ticks.
     * Healing and the cooldown only apply when hurtServer reports that the damage landed.
     */
    private static int drain(ServerPlayer player, LivingEntity target) {
        long now = player.level().getServer().overworld().getGameTime();
        if (!CurseRites.curse(player).equals("vampire") || transformed(player)
                || sunlight(player) || target instanceof Player || !target.isAlive()
                || player.distanceToSqr(target) > 9.0 || !player.hasLineOfSight(target)
                || now < player.getPersistentData().getLongOr(LAST_DRAIN, 0L)) {
            return 0;
        }
        if (!target.hurtServer(player.level(), player.damageSources().playerAttack(player), 3.0F)) {
            return 0;
        }
        player.heal(2.0F);
        player.getPersistentData().putLong(LAST_DRAIN, now + 100L);
        return 1;
    }

    /**
     * True only by day in a skylit dimension when the eye block is at or above the motion-blocking
     * heightmap, so nothing overhead blocks the sky.
     */
    private static boolean sunlight(ServerPlayer player) {
        if (!player.level().dimensionType().hasSkyLight() || night(player)) {
            return false;
        }
        BlockPos head = BlockPos.containing(player.getX(), player.getEyeY(), player.getZ());
        return head.getY() >= player.level().getHeight(Heightmap.Types.MOTION_BLOCKING, head.getX(), head.getZ());
    }

    private static boolean night(ServerPlayer player) {
        // floorMod keeps the clock within 0 to 23999 even for negative values; night runs from
        // 13000 up to 22999.
        long time = Math.floorMod(player.level().getDefaultClockTime(), 24_000L);
        return player.level().dimensionType().hasSkyLight() && time >= 13_000L && time < 23_000L;
    }

    /**
     * Needs the wolf form and an unexpired trail whose target is still loaded, alive and within 64
     * blocks.
     */
    private static int track(ServerPlayer player) {
        Form form = FORMS.get(player.getUUID());
        Trail trail = TRAILS.get(player.getUUID());
        if (form == null || form.bat() || trail == null || trail.until() < player.level().getGameTime()
                || !(player.level().getEntity(trail.target()) instanceof LivingEntity target)
                || !target.isAlive() || player.distanceToSqr(target) > 64.0 * 64.0) {
            return message(player, "Aucune piste récente à proximité.", 0);
        }
        // Draw a short particle line pointing towards the tracked target.
        Vec3 direction = target.position().subtract(player.position()).normalize();
        // Places five particle points, 2 to 6 blocks along the direction, each raised 0.6 above
        // foot level.
        for (int distance = 2; distance <= 6; distance++) {
            Vec3 point = player.position().add(direction.scale(distance));
            player.level().sendParticles(player, ParticleTypes.WAX_ON, false, false,
                    point.x, point.y + 0.6, point.z, 2, 0.1, 0.1, 0.1, 0.0);
        }
        return 1;
    }

    /**
     * Shows the text above the hotbar and hands back result, so command paths can report and
     * return in one statement.
     */
    private static int message(ServerPlayer player, String text, int result) {
        player.sendOverlayMessage(Component.literal(text));
        return result;
    }
}
