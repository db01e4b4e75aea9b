package com.squareup.wire.a;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

/**
 * Copy-on-write list: reads go to the shared list b until the first set, add or remove copies it
 * into a private ArrayList, so b itself is never changed.
 */
final class c<T> extends AbstractList<T> implements Serializable, RandomAccess {
    List<T> a;
    private final List<T> b;

    c(List<T> list) {
        this.b = list;
        this.a = this.b;
    }

    @Override // java.util.AbstractList, java.util.List
    public final T get(int i) {
        return this.a.get(i);
    }

    @Override // java.util.AbstractList, java.util.List
    public final int size() {
        return this.a.size();
    }

    @Override // java.util.AbstractList, java.util.List
    public final T set(int i, T t) {
        if (this.a == this.b) {
            this.a = new ArrayList<>(this.b);
        }
        return this.a.set(i, t);
    }

    @Override // java.util.AbstractList, java.util.List
    public final void add(int i, T t) {
        if (this.a == this.b) {
            this.a = new ArrayList<>(this.b);
        }
        this.a.add(i, t);
    }

    @Override // java.util.AbstractList, java.util.List
    public final T remove(int i) {
        if (this.a == this.b) {
            this.a = new ArrayList<>(this.b);
        }
        return this.a.remove(i);
    }

    private Object writeReplace() {
        // Serialized as a plain ArrayList copy of the current contents.
        return new ArrayList<>(this.a);
    }
}
