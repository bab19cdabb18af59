// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

/** Anything with a position in a level: its place, motion, rotation, box and saved data. */
public abstract class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private final int id = ++nextId;
    protected Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
    private float xRot, yRot;
    private boolean onGround, shiftKeyDown, invisible, noGravity, removed, invulnerable;
    private Component customName;
    private CompoundTag persistentData = new CompoundTag();
    public int tickCount;
    public double fallDistance;

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public void setPos(Vec3 position) { this.position = position; }
    public void setPos(double x, double y, double z) { setPos(new Vec3(x, y, z)); }
    public void moveTo(Vec3 position, float yRot, float xRot) { setPos(position); setYRot(yRot); setXRot(xRot); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); fallDistance = 0; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public void setXRot(float xRot) { this.xRot = Math.clamp(xRot, -90.0F, 90.0F); }
    public void setYRot(float yRot) { this.yRot = yRot; }
    /** The unit vector the entity looks along, from its pitch and yaw in degrees. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float getEyeHeight() { return type.height() * 0.85F; }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public AABB getBoundingBox() { double half = type.width() / 2.0; return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + type.height(), getZ() + half); }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public double distanceToSqr(Vec3 point) { return position.distanceToSqr(point); }
    public double distanceToSqr(double x, double y, double z) { return distanceToSqr(new Vec3(x, y, z)); }

    public boolean onGround() { return onGround; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    /**
     * This stub always returns false, as it has no vehicles; the host's entity reports true while
     * it rides another.
     */
    public boolean isPassenger() { return false; }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    /**
     * This stub only sets the removed flag. The host's discard also marks the removal reason and
     * takes the entity out of its level through the level's callback.
     */
    public void discard() { removed = true; }

    public CompoundTag getPersistentData() { return persistentData; }
    public Component getName() { return customName != null ? customName : Component.translatable("entity." + BuiltInRegistries.ENTITY_TYPE.getKey(type).toString().replace(':', '.')); }
    public void setCustomName(Component name) { customName = name; }
    public Team getTeam() { return level == null ? null : level.getScoreboard().getPlayersTeam(getScoreboardName()); }
    public String getScoreboardName() { return uuid.toString(); }
    public boolean isAlliedTo(Entity other) { var team = getTeam(); return team != null && team == other.getTeam(); }
    public DamageSources damageSources() { return level.damageSources(); }

    /** Plays the sound at the entity for everyone near, itself included. */
    public void playSound(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) { level.playSound(null, getX(), getY(), getZ(), sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch); }

    /** Damage to a plain entity removes nothing; living entities override this. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    /**
     * One game tick: the host posts the tick events around this. The stand-in moves nothing, so
     * the entity is on the ground, as the host's movement would find, when a block with collision
     * lies just under its feet.
     */
    public void tick() {
        tickCount++;
        var box = getBoundingBox();
        onGround = !level.noCollision(this, new AABB(box.minX, box.minY - 1.0E-3, box.minZ, box.maxX, box.minY, box.maxZ));
    }

    public void saveWithoutId(ValueOutput output) {
        output.store("UUID", net.minecraft.core.UUIDUtil.CODEC, uuid);
        // This stub saves the position as three separate doubles and writes neither motion nor
        // rotation. The host saves position, motion and rotation as lists under their own keys, so
        // load here leaves motion and rotation as they were.
        output.putDouble("X", getX()); output.putDouble("Y", getY()); output.putDouble("Z", getZ());
        output.putDouble("FallDistance", fallDistance);
        output.store("NeoForgeData", CompoundTag.CODEC, persistentData);
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        input.read("UUID", net.minecraft.core.UUIDUtil.CODEC).ifPresent(this::setUUID);
        setPos(input.getDoubleOr("X", getX()), input.getDoubleOr("Y", getY()), input.getDoubleOr("Z", getZ()));
        fallDistance = input.getDoubleOr("FallDistance", 0);
        persistentData = input.read("NeoForgeData", CompoundTag.CODEC).orElseGet(CompoundTag::new);
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {}
    protected void readAdditionalSaveData(ValueInput input) {}
}
