package zenribex;

import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;

/** Loads the mod once per test run through the launcher's boot, as a client with its own server. */
final class ModHost {
    static final Launcher.Host HOST = Launcher.boot(Dist.CLIENT);
    static final MinecraftServer SERVER = HOST.server();

    private ModHost() {}
}
