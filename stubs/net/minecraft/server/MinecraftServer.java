// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The game server: three dimensions, the player list, commands, rules, clocks and recipes.
 * Commands are collected from the mods when it starts, as the host does.
 */
public class MinecraftServer implements CommandSource {
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private final ClockManager clockManager = new ClockManager();
    private final RecipeManager recipeManager = RecipeManager.fromClassPath();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    /** What the server console was told, in order. */
    public final List<Component> consoleMessages = new ArrayList<>();
    private LevelData.RespawnData respawnData = LevelData.RespawnData.of(Level.OVERWORLD, new BlockPos(0, Level.FLOOR_Y, 0), 0.0F, 0.0F);

    public MinecraftServer(long seed) {
        this.seed = seed;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new DimensionType(true, false)));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, new DimensionType(false, true)));
        levels.put(Level.END, new ServerLevel(this, Level.END, new DimensionType(false, false)));
        BuiltInRegistries.WORLD_CLOCK.forEach(clockManager::register);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public Collection<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public GameRules getGameRules() { return gameRules; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public ClockManager clockManager() { return clockManager; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public StructureTemplateManager getStructureManager() { return structureManager; }
    public long getSeed() { return seed; }
    public LevelData.RespawnData getRespawnData() { return respawnData; }
    public void setRespawnData(LevelData.RespawnData data) { respawnData = data; }

    /** The console's source: every right, at the overworld spawn. */
    public CommandSourceStack createCommandSourceStack() {
        // The host places the console source at the lower corner of the spawn block; this stub
        // uses the bottom centre, half a block further along x and z.
        return new CommandSourceStack(this, Vec3.atBottomCenterOf(respawnData.pos()), overworld(), new PermissionSet(4), "Server", this, null);
    }

    /**
     * The host writes console messages to its log; this stub only keeps them in consoleMessages.
     */
    @Override public void sendSystemMessage(Component message) { consoleMessages.add(message); }

    /** One server tick: the clocks advance, then each level ticks. */
    public void tickServer() {
        clockManager.tick();
        levels.values().forEach(ServerLevel::tick);
    }
}
