// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.effect;

/** An effect kind with its category and colour. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }
}
