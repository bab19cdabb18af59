/*
 * Builds arrows the way a firing bow does, through ArrowItem.createArrow, and then posts their
 * impact straight to the NeoForge event bus, bypassing flight. The critical flag set by fire
 * stands for a full draw. The tests then read back what the mod's impact handlers did: whether the
 * impact was cancelled with the arrow removed, how long the target glows, how the archer is
 * pulled, and which Progression trials are complete. Some tests change the archer's vocation, tier
 * or form between firing and impact, showing that a special arrow is tagged when it is made and
 * checked again when it lands.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import org.junit.jupiter.api.Test;

/** J17: arrows made as a firing bow makes them (createArrow), then their impact posted as the host posts it. */
class ArcherArrowTest {
    /**
     * Every shooter stands here or a few blocks east of it.
     */
    private static final BlockPos SPOT = new BlockPos(0, 64, 30);
    private static final String MARK = "zenribex:fleche_de_marque", HOOK = "zenribex:fleche_grappin", PLAIN = "minecraft:arrow";

    private static AbstractArrow fire(ServerPlayer archer, String item, boolean crit) {
        // The cast assumes each of the three ids is registered as an ArrowItem.
        var ammo = (ArrowItem) BuiltInRegistries.ITEM.getValue(Identifier.parse(item));
        // As a firing bow asks its ammunition for the arrow.
        var arrow = ammo.createArrow(archer.level(), new ItemStack(ammo), archer, new ItemStack(Items.BOW));
        // A critical arrow stands for a fully drawn bow.
        arrow.setCritArrow(crit);
        return arrow;
    }

    /** Posts the impact and tells whether it was cancelled with the arrow removed. */
    private static boolean hit(AbstractArrow arrow, HitResult result) {
        // False whenever the impact goes on as normal, as it does for a plain arrow, even when a
        // trial is counted.
        return NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(arrow, result)).isCanceled() && arrow.isRemoved();
    }

    /**
     * Strikes the west face of the block that many blocks east of the spot, at its centre.
     */
    private static boolean hitBlock(AbstractArrow arrow, int east) { return hit(arrow, new BlockHitResult(Vec3.atCenterOf(SPOT.east(east)), Direction.WEST, SPOT.east(east), false)); }

    /** Glow ticks of the target after the hit, 0 for none. */
    private static int glow(AbstractArrow arrow, LivingEntity target) {
        // Whether the impact was cancelled is not needed here; only the effect on the target
        // counts.
        hit(arrow, new EntityHitResult(target));
        var effect = target.getEffect(MobEffects.GLOWING);
        return effect == null ? 0 : effect.getDuration();
    }

    /**
     * The zombie is never added to the level; an impact result only needs the entity.
     */
    private static Zombie zombie(ServerPlayer near) { return new Zombie(EntityTypes.ZOMBIE, near.level()); }

    @Test
    void markingArrowGlowsAndCountsTheMarkedShot() {
        var archer = ModHost.player("Marqueur", "archer", 2, SPOT);
        // A plain marking hit gives 100 ticks of glowing, and a critical one gives 200.
        assertEquals(100, glow(fire(archer, MARK, false), zombie(archer)));
        assertTrue(Progression.completed(archer, Progression.Trial.MARKED_SHOT));
        assertEquals(200, glow(fire(archer, MARK, true), zombie(archer)));
        // A teammate is marked only when the team allows friendly fire.
        var ally = ModHost.player("Allie", "", 0, SPOT.east(3));
        var board = archer.level().getScoreboard();
        var team = board.addPlayerTeam("h9");
        for (var name : new String[] {"Marqueur", "Allie"}) board.addPlayerToTeam(name, team);
        team.setAllowFriendlyFire(false);
        // With friendly fire off the teammate gets no glow at all.
        assertEquals(0, glow(fire(archer, MARK, false), ally));
        team.setAllowFriendlyFire(true);
        assertEquals(100, glow(fire(archer, MARK, false), ally));
        ModHost.logout(ally);
        ModHost.logout(archer);
    }

    @Test
    void specialArrowsAreTaggedOnlyForAnArcherOfTheirTierNotTransformed() {
        var archer = ModHost.player("Novice", "archer", 1, SPOT);
        // The same marking arrow does nothing for a tier 1 archer, so marking needs at least tier
        // 2.
        assertEquals(0, glow(fire(archer, MARK, false), zombie(archer)));
        var warrior = ModHost.player("Guerrier", "guerrier", 3, SPOT.east(2));
        // A warrior's grappling arrow keeps the default 2.0 damage; an archer's is set to 0.0
        // below.
        assertEquals(2.0, fire(warrior, HOOK, false).getBaseDamage());
        ModHost.logout(warrior);
        // Made while transformed (a bat under a roof): untagged, though the form has ended by the impact.
        archer.getPersistentData().putInt("ZenribexTier", 3);
        archer.getPersistentData().putString(CurseRites.CURSE, "vampire");
        // A roof three blocks up lets the vampire form begin; the command toggles it on here and
        // off again after firing.
        archer.level().setBlockAndUpdate(SPOT.above(3), Blocks.STONE.defaultBlockState());
        ModHost.command(archer, "zenribex forme");
        assertTrue(CurseForms.transformed(archer));
        var marking = fire(archer, MARK, false);
        ModHost.command(archer, "zenribex forme");
        assertEquals(0, glow(marking, zombie(archer)));
        archer.level().setBlockAndUpdate(SPOT.above(3), Blocks.AIR.defaultBlockState());
        // Tagged, but the archer left the vocation before the impact.
        marking = fire(archer, MARK, false);
        archer.getPersistentData().putString("ZenribexVocation", "guerrier");
        // The arrow was tagged, yet the impact checks the vocation again and refuses.
        assertEquals(0, glow(marking, zombie(archer)));
        ModHost.logout(archer);
    }

    @Test
    void grapplePullsWithinTwentyFourBlocksAndIsAlwaysRemoved() {
        var archer = ModHost.player("Grappin", "archer", 3, SPOT);
        var arrow = fire(archer, HOOK, false);
        assertEquals(0.0, arrow.getBaseDamage());
        archer.fallDistance = 5;
        // The archer's fall distance is reset by the pull.
        assertTrue(hitBlock(arrow, 10));
        // Toward the block centre 10 east and half a block up at speed 1.25, plus 0.19 up.
        Vec3 pull = archer.getDeltaMovement();
        // The block centre lies 10 blocks east and 0.5 up, so at speed 1.25 the vertical part is
        // about 1.25 × 0.5 / 10 = 0.0625, plus the extra 0.19.
        assertTrue(pull.x > 1.2 && Math.abs(pull.y - 0.19 - 1.25 * 0.05) < 0.01, pull.toString());
        assertEquals(0.0, archer.fallDistance);
        // Clearing the velocity means any later pull would show up as non-zero.
        archer.setDeltaMovement(Vec3.ZERO);
        assertTrue(hitBlock(fire(archer, HOOK, false), 30));
        assertTrue(hitBlock(fire(archer, HOOK, false), 1));
        assertTrue(hit(fire(archer, HOOK, false), new EntityHitResult(zombie(archer))));
        // The hit 30 blocks away, the one a single block away and the hit on a mob each remove the
        // arrow without moving the archer.
        assertEquals(Vec3.ZERO, archer.getDeltaMovement());
        ModHost.logout(archer);
    }

    @Test
    void criticalArrowOnAnEnemyCountsTheChargedShot() {
        var archer = ModHost.player("Tireur", "archer", 1, SPOT);
        // The bystander is a player with no vocation, which counts as no enemy.
        var bystander = ModHost.player("Passant", "", 0, SPOT.east(3));
        // Not at full draw, or not on an enemy.
        hit(fire(archer, PLAIN, false), new EntityHitResult(zombie(archer)));
        hit(fire(archer, PLAIN, true), new EntityHitResult(bystander));
        assertFalse(Progression.completed(archer, Progression.Trial.CHARGED_SHOT));
        // The impact of a plain arrow is not cancelled, yet a critical hit on the zombie completes
        // the trial.
        assertFalse(hit(fire(archer, PLAIN, true), new EntityHitResult(zombie(archer))));
        assertTrue(Progression.completed(archer, Progression.Trial.CHARGED_SHOT));
        ModHost.logout(bystander);
        ModHost.logout(archer);
    }
}
