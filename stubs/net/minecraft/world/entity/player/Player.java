// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;

/** A player: account, inventory, abilities, cooldowns and open menu. */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
        inventoryMenu = new InventoryMenu(inventory, this);
        containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    public abstract GameType gameMode();
    public abstract PermissionSet permissions();
    public abstract void sendSystemMessage(Component message);
    public abstract void sendOverlayMessage(Component message);

    public boolean isCreative() { return gameMode() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
    /**
     * This is always false in this stub, while Minecraft reports sleeping whenever a sleeping
     * position is set.
     */
    public boolean isSleeping() { return false; }
    public boolean isFallFlying() { return false; }
    @Override public Component getName() { return Component.literal(gameProfile.name()); }
    @Override public String getScoreboardName() { return gameProfile.name(); }

    /** A player's eyes are lower while crouching. */
    @Override public float getEyeHeight() { return isShiftKeyDown() ? 1.27F : 1.62F; }

    /** Played on the server, the sound reaches everyone near but the player, whose own client plays it. */
    @Override public void playSound(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) { level().playSound(this, getX(), getY(), getZ(), sound, net.minecraft.sounds.SoundSource.PLAYERS, volume, pitch); }

    @Override public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND); }
    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) { inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND, stack); }

    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    /** Drops the stack at the player's feet. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        if (stack.isEmpty()) return null;
        var entity = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    /** Whether the player may change the block at the position; the stand-in has no spawn protection. */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) { return abilities.mayBuild; }

    /** The block the player looks at within the distance. */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        var start = getEyePosition();
        var end = start.add(getLookAngle().scale(distance));
        return level().clip(new ClipContext(start, end, ClipContext.Block.OUTLINE, fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    /** Players on one team may not hurt each other unless the team allows it. */
    public boolean canHarmPlayer(Player other) { var team = getTeam(); return team == null || team != other.getTeam() || team.isAllowFriendlyFire(); }

    /** Sends the abilities to the client; the stand-in has no client to tell. */
    public void onUpdateAbilities() {}

    @Override public void tick() { super.tick(); cooldowns.tick(); }

    /**
     * This stub saves only four ability flags, while Minecraft also stores mayBuild, the walk and
     * fly speeds and the inventory.
     */
    @Override protected void addAdditionalSaveData(ValueOutput output) {
        var saved = output.child("abilities");
        saved.putBoolean("flying", abilities.flying);
        saved.putBoolean("mayfly", abilities.mayfly);
        saved.putBoolean("instabuild", abilities.instabuild);
        saved.putBoolean("invulnerable", abilities.invulnerable);
    }

    @Override protected void readAdditionalSaveData(ValueInput input) {
        var saved = input.childOrEmpty("abilities");
        abilities.flying = saved.getBooleanOr("flying", false);
        abilities.mayfly = saved.getBooleanOr("mayfly", false);
        abilities.instabuild = saved.getBooleanOr("instabuild", false);
        abilities.invulnerable = saved.getBooleanOr("invulnerable", false);
    }
}
