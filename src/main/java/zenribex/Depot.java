/*
 * Stores up to 27 stacks in a block entity and moves them one item at a time to linked depots
 * whose block role is "coffre". Each link is keyed by position and carries an item filter. The
 * ticker either hands off to a role-specific routine or, for plain depots, sends one item that
 * passes the intake filter every 8 ticks. request pulls items back the other way, holding
 * monitored items at the threshold. Every transfer goes through destination, which admits only
 * loaded, in-range, access-compatible targets, and through insertOne, which tops up stacks before
 * using empty slots. Owner, members and the shared flag control both player access and which
 * targets can be reached.
 */
package zenribex;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.SectionPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.tags.TagKey;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

final class Depot extends BlockEntity implements WorldlyContainer {
    /**
     * RANGE is a block distance measured from this depot, and MAX_DESTINATIONS caps how many
     * routes are kept when loading.
     */
    static final int RANGE = 32, MAX_DESTINATIONS = 8;
    /**
     * The fixed slot indices 0..26 are iterated by every scan, and hoppers receive a copy of this
     * array.
     */
    private static final int[] SLOTS = IntStream.range(0, 27).toArray();
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
    /**
     * Route targets are mapped to their item filters, and insertion order decides which target
     * send and request try first.
     */
    final Map<BlockPos, String> routes = new LinkedHashMap<>();
    /**
     * intake decides what this depot accepts and dispatches. monitor and threshold set both the
     * reserve protected in request and the terminal's comparator condition.
     */
    final Set<UUID> members = new HashSet<>(); UUID owner; boolean shared, hoppers; String intake = "*", monitor = ""; int threshold;
    boolean thresholdMet;
    /**
     * The dispatch scan starts from this slot and stays within 0..26, so dispatch rotates through
     * the slots instead of always draining slot 0.
     */
    private int nextDispatchSlot;
    boolean watchedOpen; long alarmUntil; Allay pactCourier; int pactProgress;

    Depot(BlockPos pos, BlockState state) { super(Zenribex.DEPOT.get(), pos, state); }
    /**
     * Anyone may use a shared depot; otherwise only a configurer or a listed member may.
     */
    boolean canUse(Player player) { return shared || canConfigure(player) || members.contains(player.getUUID()); }
    /**
     * When no owner is recorded, every player may configure the depot, and gamemaster permission
     * overrides ownership.
     */
    boolean canConfigure(Player player) { return owner == null || owner.equals(player.getUUID()) || player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER); }
    String role() { return ((DepotBlock) getBlockState().getBlock()).role; }
    /**
     * The filter "*" matches any non-empty stack, "#ns:path" matches an item tag, and anything
     * else must equal the item's registry id. Unparsable filters and empty stacks never match.
     */
    static boolean matches(ItemStack stack, String filter) { if (stack.isEmpty()) return false; if (filter.equals("*")) return true; Identifier id = Identifier.tryParse(filter.startsWith("#") ? filter.substring(1) : filter); if (id == null) return false; return filter.startsWith("#") ? stack.is(TagKey.create(Registries.ITEM, id)) : BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(id); }
    /**
     * closerThan compares strictly, so the small margin lets a target exactly 32 blocks away still
     * count.
     */
    boolean withinRange(BlockPos pos) { return worldPosition.closerThan(pos, RANGE + 0.0001); }

    Depot destination(BlockPos pos) {
        // Returns null unless the position is in bounds and in range, its chunk is already loaded
        // (getChunkNow does not load it), and the block entity there is a "coffre" depot that is
        // shared, has the same owner, or lists this depot's owner as a member.
        if (!(level instanceof ServerLevel server) || !server.isInWorldBounds(pos) || !withinRange(pos)) return null;
        LevelChunk chunk = server.getChunkSource().getChunkNow(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
        return chunk != null && chunk.getBlockEntity(pos, LevelChunk.EntityCreationType.CHECK) instanceof Depot target && target.role().equals("coffre") && (target.shared || Objects.equals(owner, target.owner) || target.members.contains(owner)) ? target : null;
    }

    int stock(String filter) { return stock(filter, null); }
    /**
     * Sums matching items across every reachable route target; when a viewer is given, targets
     * that player cannot use are skipped.
     */
    int stock(String filter, Player viewer) { int total = 0; for (BlockPos pos : routes.keySet()) { Depot target = destination(pos); if (target != null && (viewer == null || target.canUse(viewer))) for (ItemStack stack : target.items) if (matches(stack, filter)) total += stack.getCount(); } return total; }
    /**
     * The TreeMap keeps ids sorted, and counts for one item are merged across targets and slots.
     */
    Map<Identifier, Integer> inventorySummary(Player viewer) { TreeMap<Identifier, Integer> totals = new TreeMap<>(); for (BlockPos pos : routes.keySet()) { Depot target = destination(pos); if (target == null || viewer != null && !target.canUse(viewer)) continue; for (ItemStack stack : target.items) if (!stack.isEmpty()) totals.merge(BuiltInRegistries.ITEM.getKey(stack.getItem()), stack.getCount(), Integer::sum); } return totals; }

    int request(String filter, int amount, Player requester) {
        // reserve is how many monitored items may still leave before stock falls to the threshold:
        // with threshold 10 and 25 in stock, 15 can be taken. It is counted across all routes with
        // no viewer, including targets the requester cannot use.
        int missing = amount, reserve = threshold > 0 ? Math.max(0, stock(monitor) - threshold) : 0, moved = 0;
        for (BlockPos pos : routes.keySet()) {
            Depot target = destination(pos); if (target == null || requester != null && !target.canUse(requester)) continue;
            for (int slot : SLOTS) {
                ItemStack source = target.getItem(slot); if (!matches(source, filter)) continue; boolean protectedItem = threshold > 0 && matches(source, monitor);
                // Moves one item per pass and stops when the request is filled, the slot empties,
                // the reserve runs out, or this depot has no room for the item.
                while (missing > 0 && !source.isEmpty() && (!protectedItem || reserve > 0) && insertOne(source)) { target.removeItem(slot, 1); if (protectedItem) reserve--; missing--; moved++; }
            }
            if (missing == 0) break;
        }
        // moved is amount minus whatever was still missing, so it can be smaller than amount.
        return moved;
    }

    /**
     * Adds one item to this depot, first growing a non-full stack with the same item and
     * components, otherwise using the first empty slot seen in the same pass; for example, a full
     * stack of 64 is skipped and a stack of 12 grows to 13. Callers remove the item from its
     * source only after this returns true.
     */
    private boolean insertOne(ItemStack stack) {
        int empty = -1;
        for (int slot : SLOTS) {
            ItemStack current = items.get(slot);
            if (current.isEmpty()) { if (empty < 0) empty = slot; continue; }
            if (ItemStack.isSameItemSameComponents(current, stack) && current.getCount() < current.getMaxStackSize()) { current.grow(1); setChanged(); return true; }
        }
        if (empty < 0) return false; setItem(empty, stack.copyWithCount(1)); return true;
    }

    static void tick(Level level, BlockPos pos, BlockState state, Depot depot) {
        // Alarm depots run every tick, while every role below runs only on game times divisible by
        // 8.
        if (depot.role().equals("alarme")) { HideoutAlarm.tick((ServerLevel) level, pos, depot); return; }
        if (level.getGameTime() % 8 != 0) return;
        if (depot.role().equals("jardiniere")) { Greenhouse.tick((ServerLevel) level, pos, depot); return; }
        if (depot.role().equals("treuil")) { Hoist.tick(level, pos, depot); return; }
        // Because 40 is a multiple of 8, crafting runs every 40 ticks, and only while no redstone
        // signal reaches the block.
        if (depot.role().equals("empennage")) { if (level.getGameTime() % 40 == 0 && !level.hasNeighborSignal(pos)) Fletching.craft(depot); return; }
        if (depot.role().equals("alambic") || depot.role().equals("garde_rituelle")) { WitchWorkshop.tick((ServerLevel) level, pos, depot); return; }
        if (depot.role().equals("gravure") || depot.role().equals("pacte")) { PactWorkshop.tick((ServerLevel) level, pos, depot); return; }
        if (depot.role().equals("borne")) { RouteBeacon.tick((ServerLevel) level, pos, state, depot); return; }
        // Comparators are notified only when the met state changes, so neighbours update once per
        // crossing rather than every 8 ticks.
        if (depot.role().equals("terminal")) { boolean met = depot.threshold > 0 && depot.stock(depot.monitor) >= depot.threshold; if (met != depot.thresholdMet) { depot.thresholdMet = met; level.updateNeighbourForOutputSignal(pos, state.getBlock()); } return; }
        // Dispatch one item, starting after the last dispatched slot; filtered routes first, then catch-all routes
        for (int step : SLOTS) {
            int slot = (depot.nextDispatchSlot + step) % SLOTS.length;
            ItemStack stack = depot.getItem(slot);
            // Filtered routes are tried first, and the "*" routes are reached only when no
            // filtered route accepted the item.
            if (!matches(stack, depot.intake) || !depot.send(stack, false) && !depot.send(stack, true)) continue;
            // The next scan resumes after the slot just used, so after slot 26 it starts again at
            // 0.
            depot.nextDispatchSlot = (slot + 1) % SLOTS.length; depot.removeItem(slot, 1); return;
        }
    }

    /**
     * Moves one item from the first non-empty slot the target can take, and returns false when
     * nothing fits anywhere.
     */
    boolean transferOneTo(Depot target) {
        for (int slot : SLOTS) { ItemStack stack = getItem(slot); if (!stack.isEmpty() && target.insertOne(stack)) { removeItem(slot, 1); return true; } }
        return false;
    }
    /**
     * fallback selects which routes qualify: false uses only non-"*" filters and true only "*"
     * ones. The first route whose target accepts the item wins.
     */
    private boolean send(ItemStack stack, boolean fallback) { for (Map.Entry<BlockPos, String> route : routes.entrySet()) { String filter = route.getValue(); if (filter.equals("*") != fallback || !matches(stack, filter)) continue; Depot target = destination(route.getKey()); if (target != null && target.insertOne(stack)) return true; } return false; }

    public int getContainerSize() { return items.size(); }
    public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
    public ItemStack getItem(int slot) { return items.get(slot); }
    public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }
    public void clearContent() { items.clear(); setChanged(); }
    public ItemStack removeItem(int slot, int amount) { ItemStack result = ContainerHelper.removeItem(items, slot, amount); if (!result.isEmpty()) setChanged(); return result; }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); setChanged(); }
    /**
     * 64 is eight blocks squared, measured to the block centre, and the block entity must still be
     * the one at this position.
     */
    public boolean stillValid(Player player) { return canUse(player) && level != null && level.getBlockEntity(worldPosition) == this && player.distanceToSqr(Vec3.atCenterOf(worldPosition)) <= 64; }
    /**
     * Role-specific item whitelists replace the intake filter, which applies to every other role.
     */
    public boolean canPlaceItem(int slot, ItemStack stack) { if (role().equals("empennage")) return stack.is(Items.FLINT) || stack.is(Items.STICK) || stack.is(Items.FEATHER); if (role().equals("alambic")) return WitchWorkshop.accepts(stack); if (role().equals("gravure")) return stack.is(Items.PAPER) || stack.is(Items.REDSTONE) || stack.is(Items.QUARTZ); return matches(stack, intake); }
    /**
     * A copy is returned so callers cannot change the shared SLOTS array, and with hoppers off no
     * face exposes any slot.
     */
    public int[] getSlotsForFace(Direction side) { return hoppers ? SLOTS.clone() : new int[0]; }
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) { return hoppers && canPlaceItem(slot, stack); }
    /**
     * Because && binds tighter than ||, terminal and jardiniere release anything, the listed
     * workshop roles release only their product, treuil releases only when it has no routes, and
     * all other roles release nothing.
     */
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return hoppers && (role().equals("terminal") || role().equals("jardiniere") || role().equals("empennage") && stack.is(Items.ARROW) || role().equals("alambic") && stack.is(Items.POTION) || role().equals("gravure") && stack.is(Zenribex.PACT_SIGIL.get()) || role().equals("treuil") && routes.isEmpty()); }
    /**
     * The inventory is spilled into the world before removal so the items are not lost with the
     * block.
     */
    @Override public void preRemoveSideEffects(BlockPos pos, BlockState state) { super.preRemoveSideEffects(pos, state); if (level != null) Containers.dropContents(level, pos, this); }

    @Override protected void saveAdditional(ValueOutput output) {
        // Routes are written below as a child list, each entry holding a packed long position and
        // its filter.
        super.saveAdditional(output); ContainerHelper.saveAllItems(output, items); output.storeNullable("Owner", UUIDUtil.CODEC, owner); output.putBoolean("Shared", shared); output.putBoolean("Hoppers", hoppers); ValueOutput.TypedOutputList<UUID> savedMembers = output.list("Members", UUIDUtil.CODEC); members.forEach(savedMembers::add); output.putString("Intake", intake); output.putString("Monitor", monitor); output.putInt("Threshold", threshold); output.putInt("NextDispatchSlot", nextDispatchSlot);
        ValueOutput.ValueOutputList list = output.childrenList("Links"); routes.forEach((pos, filter) -> { ValueOutput link = list.addChild(); link.putLong("Pos", pos.asLong()); link.putString("Filter", filter); });
    }

    @Override protected void loadAdditional(ValueInput input) {
        // floorMod keeps a negative or out-of-range saved slot within 0..26, and the collections
        // are cleared first so a reload does not merge with earlier state.
        super.loadAdditional(input); items.clear(); ContainerHelper.loadAllItems(input, items); owner = input.read("Owner", UUIDUtil.CODEC).orElse(null); shared = input.getBooleanOr("Shared", false); hoppers = input.getBooleanOr("Hoppers", false); members.clear(); input.listOrEmpty("Members", UUIDUtil.CODEC).forEach(members::add); intake = input.getStringOr("Intake", "*"); monitor = input.getStringOr("Monitor", ""); threshold = input.getIntOr("Threshold", 0); nextDispatchSlot = Math.floorMod(input.getIntOr("NextDispatchSlot", 0), SLOTS.length); routes.clear();
        // Links beyond MAX_DESTINATIONS are dropped, and missing fields fall back to defaults.
        for (ValueInput link : input.childrenListOrEmpty("Links")) { if (routes.size() == MAX_DESTINATIONS) break; routes.put(BlockPos.of(link.getLongOr("Pos", 0L)), link.getStringOr("Filter", "")); }
    }
}
