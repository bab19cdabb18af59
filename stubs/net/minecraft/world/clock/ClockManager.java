// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** The tick count of each clock, advanced once per server tick. */
public class ClockManager {
    private final Map<WorldClock, Long> ticks = new HashMap<>();

    public long getTotalTicks(Holder<WorldClock> clock) { return ticks.getOrDefault(clock.value(), 0L); }
    public void setTotalTicks(Holder<WorldClock> clock, long total) { ticks.put(clock.value(), total); }
    public void tick() { ticks.replaceAll((clock, total) -> total + 1); }
    public long getTotalTicks(WorldClock clock) { return ticks.getOrDefault(clock, 0L); }
    public void register(WorldClock clock) { ticks.putIfAbsent(clock, 0L); }
}
