// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** A player on the server: what it receives goes through its connection, in order. */
public class ServerPlayer extends Player implements CommandSource {
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    /** Set when the server must send the player's new motion to its client. */
    public boolean syncVelocity;
    private final MinecraftServer server;
    private final ServerRecipeBook recipeBook;
    private GameType gameMode = GameType.SURVIVAL;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        recipeBook = new ServerRecipeBook(server.getRecipeManager());
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    public RegistryAccess registryAccess() { return level().registryAccess(); }
    @Override public GameType gameMode() { return gameMode; }
    @Override public PermissionSet permissions() { return new PermissionSet(server.getPlayerList().getPermissionLevel(getGameProfile())); }

    /** Changes the game mode and the abilities that come with it. */
    public boolean setGameMode(GameType mode) {
        // The host also posts a game mode change event, which mods may cancel, and sends the new
        // mode to the client; this stub does neither.
        if (mode == gameMode) return false;
        gameMode = mode;
        var abilities = getAbilities();
        abilities.instabuild = mode == GameType.CREATIVE;
        abilities.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.mayfly = abilities.invulnerable;
        abilities.flying = mode == GameType.SPECTATOR || abilities.flying && abilities.mayfly;
        abilities.mayBuild = mode != GameType.ADVENTURE && mode != GameType.SPECTATOR;
        onUpdateAbilities();
        return true;
    }

    @Override public void sendSystemMessage(Component message) { connection.send(new ClientboundSystemChatPacket(message, false)); }
    @Override public void sendOverlayMessage(Component message) { connection.send(new ClientboundSystemChatPacket(message, true)); }
    /** A sound for this player alone, at its position. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) { connection.send(new ClientboundSoundPacket(sound, source, getX(), getY(), getZ(), volume, pitch)); }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, position(), level(), permissions(), getGameProfile().name(), server, this); }

    public ServerRecipeBook getRecipeBook() { return recipeBook; }
    public int awardRecipesByKey(Collection<ResourceKey<Recipe<?>>> recipes) { return recipeBook.addRecipes(recipes); }

    /** Opens the provider's menu on top of the inventory. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        var menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        // The host also posts a container open event to the mods; this stub posts none.
        connection.send(new ClientboundOpenScreenPacket(containerCounter, String.valueOf(menu.getType()), provider.getDisplayName()));
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() { containerMenu.removed(this); containerMenu = inventoryMenu; }

    /** Moves the player to another dimension and tells the mods, as a portal does. */
    public void teleportTo(ServerLevel destination, double x, double y, double z) {
        var from = level().dimension();
        setLevel(destination);
        teleportTo(x, y, z);
        if (from != destination.dimension()) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, destination.dimension()));
    }

}
