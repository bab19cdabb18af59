// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** An entity with health, effects and hands. */
public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;
    private float health = getMaxHealth();
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    /** Where the entity stood at its last tick, so the legs swing with the ground walked since. */
    private net.minecraft.world.phys.Vec3 walkedFrom;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public float getMaxHealth() { return 20.0F; }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.clamp(health, 0.0F, getMaxHealth()); }
    public void heal(float amount) { if (isAlive()) setHealth(health + amount); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    /**
     * Posts the incoming damage event, which may change or cancel the amount, then takes off
     * a fifth per resistance level before lowering health.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive() || isInvulnerable()) return false;
        var event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, new DamageContainer(source, amount)));
        if (event.isCanceled()) return false;
        float damage = event.getAmount();
        var resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null) damage *= Math.max(0.0F, 1.0F - 0.2F * (resistance.getAmplifier() + 1));
        setHealth(health - damage);
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    /** A weaker or shorter effect does not replace a stronger running one. */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        var running = effects.get(effect.getEffect().value());
        if (running != null && (running.getAmplifier() > effect.getAmplifier() || running.getAmplifier() == effect.getAmplifier() && running.getDuration() >= effect.getDuration())) return false;
        effects.put(effect.getEffect().value(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect.value()); }
    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect.value()) != null; }

    @Override public boolean isInvisible() { return super.isInvisible() || hasEffect(MobEffects.INVISIBILITY); }

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    /** Nothing but full blocks blocks the line between the two eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    /** Counts every effect down, drops those that ran out, and eases the walk toward the pace walked. */
    @Override public void tick() {
        super.tick();
        effects.values().removeIf(effect -> !effect.tick());
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (walkedFrom != null) walkAnimation.update((float) Math.min(Math.sqrt(position().subtract(walkedFrom).horizontalDistanceSqr()) * 4.0, 1.0), 0.4F, 1.0F);
        walkedFrom = position();
    }
}
