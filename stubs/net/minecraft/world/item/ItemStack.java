// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

/** A count of one item with its components, starting from the item's defaults. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /** Saves the item id, the count and the components that differ from the item's defaults. */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::save, tag -> load((CompoundTag) tag));
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        components = new LinkedHashMap<>(this.item.components());
    }

    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int amount) { setCount(count + amount); }
    public void shrink(int amount) { grow(-amount); }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        var part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        var copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.isIn(tag, getItem()); }
    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) { T value = get(type); return value == null ? fallback : value; }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    public <T> T set(DataComponentType<T> type, T value) { @SuppressWarnings("unchecked") T old = (T) components.put(type, value); return old; }
    public <T> T remove(DataComponentType<T> type) { @SuppressWarnings("unchecked") T old = (T) components.remove(type); return old; }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
    /**
     * Unlike Minecraft, an unbreakable component does not stop a stack from counting as damageable
     * here.
     */
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }
    public int getDamageValue() { return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage()); }
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage())); }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }
    public boolean isValidRepairItem(ItemStack material) { return getItem().repairItems.contains(material.getItem()); }

    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }
    public boolean isEnchanted() { return !getEnchantments().isEmpty(); }
    public void enchant(Holder<Enchantment> enchantment, int level) { set(DataComponents.ENCHANTMENTS, getEnchantments().with(enchantment.value(), level)); }


    public static boolean isSameItem(ItemStack first, ItemStack second) { return first.getItem() == second.getItem(); }
    /**
     * Two empty stacks compare their components here, so a count-zero stone stack differs from
     * EMPTY; Minecraft treats any two empty stacks as matching.
     */
    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) { return isSameItem(first, second) && first.components.equals(second.components); }
    public static boolean matches(ItemStack first, ItemStack second) { return first.getCount() == second.getCount() && isSameItemSameComponents(first, second); }

    @SuppressWarnings("unchecked")
    private static CompoundTag save(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
        var tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
        tag.putInt("count", stack.count);
        var changed = new CompoundTag();
        stack.components.forEach((type, value) -> {
            if (!Objects.equals(stack.item.components().get(type), value)) changed.put(type.name(), ((Codec<Object>) type.codec()).encodeStart(NbtOps.INSTANCE, value).getOrThrow());
        });
        for (var type : stack.item.components().keySet()) if (!stack.components.containsKey(type)) changed.putBoolean("!" + type.name(), true);
        tag.put("components", changed);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static ItemStack load(CompoundTag tag) {
        var id = Identifier.tryParse(tag.getStringOr("id", ""));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item " + tag.getStringOr("id", ""));
        var stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id), tag.getIntOr("count", 1));
        var changed = tag.getCompoundOrEmpty("components");
        for (String name : changed.keySet()) {
            if (name.startsWith("!")) { stack.components.remove(DataComponents.BY_NAME.get(name.substring(1))); continue; }
            var type = (DataComponentType<Object>) DataComponents.BY_NAME.get(name);
            if (type == null) throw new IllegalArgumentException("Unknown component " + name);
            stack.components.put(type, type.codec().parse(NbtOps.INSTANCE, changed.get(name)).getOrThrow());
        }
        return stack;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
