// Stand-in for Minecraft's net.minecraft.core.NonNullList: a fixed-size list whose clear() resets to the default.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    private NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    /** withSize. */
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        // This list is backed by an ArrayList, so add and remove still change its size. The game's
        // withSize list is array-backed and refuses both.
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, defaultValue)), defaultValue);
    }

    /** create: a growable list. */
    public static <E> NonNullList<E> m_122779_() {
        return new NonNullList<>(new ArrayList<>(), null);
    }

    @Override
    public E get(int i) {
        return list.get(i);
    }

    @Override
    public E set(int i, E value) {
        return list.set(i, Objects.requireNonNull(value));
    }

    @Override
    public void add(int i, E value) {
        list.add(i, Objects.requireNonNull(value));
    }

    @Override
    public E remove(int i) {
        return list.remove(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void clear() {
        if (defaultValue == null) {
            super.clear();
        } else {
            Collections.fill(list, defaultValue);
        }
    }
}
