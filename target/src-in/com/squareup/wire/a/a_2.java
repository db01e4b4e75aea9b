package com.squareup.wire.a;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * Read-only snapshot: the constructor copies the source, and only reads are overridden, so add,
 * set and remove throw UnsupportedOperationException.
 */
final class a_2<T> extends AbstractList<T> implements Serializable, RandomAccess {
    private final ArrayList<T> a;

    a_2(List<T> originalList) {
        this.a = new ArrayList<>(originalList);
    }

    @Override // java.util.AbstractList, java.util.List
    public final int size() {
        return this.a.size();
    }

    @Override // java.util.AbstractList, java.util.List
    public final T get(int index) {
        return this.a.get(index);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final Object[] toArray() {
        return this.a.toArray();
    }

    /**
     * Serialized as an unmodifiable list of the copy.
     */
    private Object writeReplace() {
        return Collections.unmodifiableList(this.a);
    }
}
