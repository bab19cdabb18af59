// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** An item kind: its default components and what using it does. */
public class Item implements ItemLike {
    /** The item of each block that has one, filled by BlockItem. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final Map<DataComponentType<?>, Object> components;
    private final String descriptionId;
    final Set<Item> repairItems;

    public Item(Properties properties) {
        components = Map.copyOf(properties.components);
        repairItems = Set.copyOf(properties.repairItems);
        var id = properties.id == null ? null : properties.id.identifier();
        // Without an id the name becomes item.unregistered; Minecraft refuses to build an item
        // with no id.
        descriptionId = id == null ? "item.unregistered" : (properties.blockPrefix ? "block." : "item.") + id.getNamespace() + "." + id.getPath();
    }

    @Override public Item asItem() { return this; }
    public Map<DataComponentType<?>, Object> components() { return components; }
    public String getDescriptionId() { return descriptionId; }
    public Component getName(ItemStack stack) { return Component.translatable(descriptionId); }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {}
    public int getUseDuration(ItemStack stack, LivingEntity user) { return 0; }
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) { return false; }

    @Override public String toString() { return net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(this).toString(); }

    /** What a tooltip is built for. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};

        /**
         * Gives an empty context here, whereas Minecraft's context carries the level's registries
         * and map data.
         */
        static TooltipContext of(Level level) { return new TooltipContext() {}; }
    }

    /** Item settings. */
    public static class Properties {
        /**
         * Only the stack size is a default here; Minecraft also gives each item rarity, lore,
         * enchantments and more.
         */
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>(Map.of(DataComponents.MAX_STACK_SIZE, 64));
        final java.util.List<Item> repairItems = new java.util.ArrayList<>();
        ResourceKey<Item> id;
        boolean blockPrefix, fireResistant;

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties stacksTo(int size) { return component(DataComponents.MAX_STACK_SIZE, size); }
        public Properties durability(int damage) { component(DataComponents.MAX_DAMAGE, damage); component(DataComponents.DAMAGE, 0); return stacksTo(1); }
        /**
         * Only sets a flag; Minecraft adds a fire damage-resistance component instead.
         */
        public Properties fireResistant() { fireResistant = true; return this; }
        public Properties useBlockDescriptionPrefix() { blockPrefix = true; return this; }
        public Properties repairable(Item... items) { repairItems.addAll(java.util.List.of(items)); return this; }
        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
    }
}
