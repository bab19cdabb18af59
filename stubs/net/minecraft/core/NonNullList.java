// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** A list that refuses null and, when fixed in size, clears back to its default value. */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E defaultValue;

    protected NonNullList(List<E> delegate, E defaultValue) { this.delegate = delegate; this.defaultValue = defaultValue; }

    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }

    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        // Unlike Minecraft, whose withSize list sits on a fixed-size array and throws on add or
        // remove, this stub's copy can grow and shrink.
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, Objects.requireNonNull(defaultValue))), defaultValue);
    }

    @Override public E get(int index) { return delegate.get(index); }
    @Override public E set(int index, E value) { return delegate.set(index, Objects.requireNonNull(value)); }
    @Override public void add(int index, E value) { delegate.add(index, Objects.requireNonNull(value)); }
    @Override public E remove(int index) { return delegate.remove(index); }
    @Override public int size() { return delegate.size(); }

    @Override public void clear() {
        if (defaultValue == null) delegate.clear();
        else Collections.fill(delegate, defaultValue);
    }
}
