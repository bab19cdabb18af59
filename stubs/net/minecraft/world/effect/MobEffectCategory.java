// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.effect;

/** Whether an effect helps, harms or neither. */
public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
