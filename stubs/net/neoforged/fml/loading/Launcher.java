// Stand-in of the host (the NeoForge mod loader and a Minecraft server), written from the mod's calls.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundOpenBookPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Plays the host's part: finds each mod through its neoforge.mods.toml and @Mod class, registers
 * its mixins, builds it with its mod bus, fires registration and game test registration,
 * registers the @EventBusSubscriber classes of the side, then starts a server with the three dimensions. Run as
 * a program, it logs one operator in and runs each line of standard input as that player's
 * command, printing what the player receives.
 */
public final class Launcher {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static final Pattern MIXIN_CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static Host host;

    /** What a boot leaves running: the mod bus, the mod instances and the server. */
    public record Host(IEventBus modBus, List<Object> mods, MinecraftServer server) {}

    private Launcher() {}

    /** Loads the mods once per run; later calls return the same host. */
    public static synchronized Host boot(Dist side) {
        if (host != null) return host;
        bootstrapVanilla();
        IEventBus modBus = BusBuilder.builder().build();
        List<Object> mods = new ArrayList<>();
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            if (type.getAnnotation(Mod.class) == null) continue;
            try {
                mods.add(type.getConstructor(IEventBus.class).newInstance(modBus));
            } catch (ReflectiveOperationException failure) {
                throw new IllegalStateException("Cannot construct mod " + type.getName(), failure);
            }
        }
        for (Class<?> type : classes) {
            var subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && List.of(subscriber.value()).contains(side)) NeoForge.EVENT_BUS.register(type);
        }
        // Blocks come before items, which may name them; the rest follow.
        for (var registry : BuiltInRegistries.all()) modBus.post(new RegisterEvent(registry.key(), registry));
        modBus.post(new RegisterGameTestsEvent());
        host = new Host(modBus, mods, new MinecraftServer(0L));
        return host;
    }

    /** Loads the vanilla content classes, which register themselves. */
    private static void bootstrapVanilla() {
        for (String name : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items", "net.minecraft.world.level.block.entity.BlockEntityTypes",
                "net.minecraft.world.entity.EntityTypes", "net.minecraft.world.effect.MobEffects", "net.minecraft.world.item.alchemy.Potions",
                "net.minecraft.world.item.enchantment.Enchantments", "net.minecraft.world.clock.WorldClocks")) {
            try {
                Class.forName(name, true, Launcher.class.getClassLoader());
            } catch (ClassNotFoundException missing) {
                throw new IllegalStateException(missing);
            }
        }
    }

    /**
     * The classes beside each neoforge.mods.toml naming a mod id, loaded without running them;
     * the @Mod class among them must carry that id. The mixins of its [[mixins]] configs are
     * registered on the way.
     */
    private static List<Class<?>> modClasses() {
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL toml : Collections.list(Launcher.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                String text;
                try (var in = toml.openStream()) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
                var ids = MOD_ID.matcher(text).results().map(match -> match.group(1)).toList();
                MIXIN_CONFIG.matcher(text).results().forEach(match -> MixinHooks.load(match.group(1)));
                for (String name : classNames(toml)) {
                    Class<?> type = Class.forName(name, false, Launcher.class.getClassLoader());
                    var mod = type.getAnnotation(Mod.class);
                    if (mod != null && !ids.contains(mod.value())) continue;
                    classes.add(type);
                }
            }
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        } catch (ClassNotFoundException | URISyntaxException failure) {
            throw new IllegalStateException(failure);
        }
        return classes;
    }

    /** The top-level class names in the jar or folder holding the toml. */
    private static List<String> classNames(URL toml) throws IOException, URISyntaxException {
        List<String> paths = new ArrayList<>();
        if (toml.openConnection() instanceof JarURLConnection connection) {
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) { jar.stream().forEach(entry -> paths.add(entry.getName())); }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> walk = Files.walk(root)) { walk.forEach(file -> paths.add(root.relativize(file).toString().replace(File.separatorChar, '/'))); }
        }
        return paths.stream().filter(path -> path.endsWith(".class") && !path.contains("$") && !path.startsWith("META-INF"))
                .map(path -> path.substring(0, path.length() - ".class".length()).replace('/', '.')).toList();
    }

    /** Logs one operator in, then runs each input line as its command, one second apart. */
    public static void main(String[] args) throws IOException {
        var out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        var server = boot(Dist.DEDICATED_SERVER).server();
        var profile = new GameProfile(UUID.nameUUIDFromBytes("Voyageur".getBytes(StandardCharsets.UTF_8)), "Voyageur");
        server.getPlayerList().op(profile);
        ServerPlayer player = server.getPlayerList().placeNewPlayer(profile);
        out.println("Connecté : " + profile.name() + ". Tape une commande, par exemple /zenribex vocation.");
        print(player, out);
        var input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            if (line.isBlank()) continue;
            out.println("> " + line);
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.strip());
            for (int tick = 0; tick < 20; tick++) server.tickServer();
            print(player, out);
        }
        server.getPlayerList().remove(player);
    }

    /** Prints and forgets what the player received since the last call. */
    private static void print(ServerPlayer player, PrintStream out) {
        for (Packet<?> packet : player.connection.sent()) out.println(describe(packet));
        player.connection.sent().clear();
    }

    static String describe(Packet<?> packet) {
        return switch (packet) {
            case ClientboundSystemChatPacket chat -> (chat.overlay() ? "[barre] " : "") + chat.content().getString() + clicks(chat.content());
            case ClientboundSetTitleTextPacket title -> "[titre] " + title.text().getString();
            case ClientboundSetSubtitleTextPacket subtitle -> "[sous-titre] " + subtitle.text().getString();
            case ClientboundSetTitlesAnimationPacket times -> "[titre : apparition " + times.fadeIn() + ", durée " + times.stay() + ", disparition " + times.fadeOut() + " ticks]";
            case ClientboundSoundPacket sound -> "[son] " + sound.sound().name();
            case ClientboundLevelParticlesPacket particles -> "[particules] " + particles.particle() + " ×" + particles.count();
            case ClientboundOpenScreenPacket screen -> "[écran] " + screen.title().getString();
            case ClientboundOpenBookPacket book -> "[livre ouvert]";
            default -> "[" + packet + "]";
        };
    }

    /** The commands behind the clickable parts of a message. */
    private static String clicks(Component message) {
        var lines = new StringBuilder();
        var click = message.getStyle().getClickEvent();
        if (click instanceof ClickEvent.SuggestCommand suggest) lines.append("\n    [clic : propose ").append(suggest.command()).append("]");
        if (click instanceof ClickEvent.RunCommand run) lines.append("\n    [clic : lance ").append(run.command()).append("]");
        for (Component sibling : message.getSiblings()) lines.append(clicks(sibling));
        return lines.toString();
    }
}
