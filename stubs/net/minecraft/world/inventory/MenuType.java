// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.resources.Identifier;

/** A kind of menu screen, named by its id (the name the open-screen packet carries). */
public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>("generic_9x3");

    private final Identifier id;

    private MenuType(String name) { id = Identifier.withDefaultNamespace(name); }

    @Override public String toString() { return id.toString(); }
}
