// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity;

/** A looping animation, started at a tick. */
public class AnimationState {
    private int startTick = -1;

    public void startIfStopped(int tick) { if (!isStarted()) startTick = tick; }
    public void stop() { startTick = -1; }
    public boolean isStarted() { return startTick >= 0; }
}
